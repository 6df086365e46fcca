package com.lorrenia.quasato.detail.contract.comment

import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * View of the repost menu: the presenter closes it once a repost has gone through.
 */
interface RecordingDetailView : BaseView {
    fun dismiss()
}
