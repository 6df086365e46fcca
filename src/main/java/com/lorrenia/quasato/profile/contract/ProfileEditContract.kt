package com.lorrenia.quasato.profile.contract

import android.content.Intent
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.bean.AddProfileInfoBean

/**
 * Contract between the screen that adds or edits one school or job entry of the profile and its
 * presenter.
 */
interface ProfileEditContract {

    interface View : BaseView {
        fun showProfileInfo(info: AddProfileInfoBean)

        fun showDataError(message: String?)

        fun showSuccess(message: String?)

        fun hideLoading(message: String?)

        fun showError(message: String?)

        fun showError(messageRes: Int)
    }

    abstract class Presenter : BasePresenter<View>() {
        /** Reads the entry being edited from the screen's intent. */
        abstract fun readIntentExtra(data: Intent)

        abstract fun showProfileInfo()

        abstract fun isExperienceChanged(hasPosition: Boolean, name: String, position: String, startDate: String, endDate: String): Boolean
    }
}
