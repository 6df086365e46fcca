package com.lorrenia.chatlib.group.edit

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * View and presenter contract of the screen that edits one text of a group (its name or its
 * description).
 */
interface ChatEditTextContract {

    interface View : BaseView {
        fun showTitle(title: String)

        fun setMaxLength(limit: Int)

        fun showContent(content: String)

        fun finishWithResult(result: String)

        fun showLoading(isLoading: Boolean)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * Saves the edited text.
         */
        abstract fun uploadContent(text: String)
    }
}
