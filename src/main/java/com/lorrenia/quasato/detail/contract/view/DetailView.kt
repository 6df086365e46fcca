package com.lorrenia.quasato.detail.contract.view

import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * View of the video part of a repost page; its presenter calls nothing back.
 */
interface DetailView : BaseView
