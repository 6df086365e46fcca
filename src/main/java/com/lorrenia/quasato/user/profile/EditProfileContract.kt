/*
 * Declares the profile-editing MVP pair: the view reports loading state and a successful save, and
 * the presenter base accepts an EditProfileModel to save.
 */
package com.lorrenia.quasato.user.profile

import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.user.model.EditProfileModel

interface EditProfileContract {

    interface EditProfileView : BaseView {
        fun setLoading(isLoading: Boolean)
        fun onSaveSuccess()
    }

    abstract class EditProfilePresenterBase : BasePresenter<EditProfileView>() {

        abstract fun saveProfile(model: EditProfileModel)
    }
}
