package com.lorrenia.quasato.detail.tweetdetail

import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * View contract with a single action: closing itself through dismiss.
 */
interface DismissView : BaseView {
    fun dismiss()
}
