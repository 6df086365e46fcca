package com.lorrenia.quasato.detail.contract.repost

import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * View of the recording part of a repost page; its presenter calls nothing back.
 */
interface RepostDetailView : BaseView
