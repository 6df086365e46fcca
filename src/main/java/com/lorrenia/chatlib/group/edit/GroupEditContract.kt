package com.lorrenia.chatlib.group.edit

import android.content.Context
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * View and presenter contract for editing a group's text fields.
 */
class GroupEditContract {

    /**
     * Callbacks the presenter drives on the edit screen.
     */
    interface View2: BaseView {
        fun setText2(text: String)
        fun showMembers(list: List<Any>)
        fun setLoading(loading: Boolean)
        fun updateMembers(list: List<Any>)
        fun setMaxLength(obj: Any?)
        fun setSaveEnabled(enabled: Boolean)
        fun onUploadSuccess(text: String)
        fun finish()
        fun hideLoading()
        fun shouldShowAlbum(): Context?
    }

    /**
     * Presenter side of the edit screen. Input and lifecycle hooks come from the view.
     */
    abstract class Presenter: BasePresenter<View2>() {
        abstract fun onDestroy()
        abstract fun onCancel()
        abstract fun submitText(text: String)
        abstract fun onStart()
        abstract fun onNameInput(text: String)
        abstract fun onDescriptionInput(text: String)
    }
}
