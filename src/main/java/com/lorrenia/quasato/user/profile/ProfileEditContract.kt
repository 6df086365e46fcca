/*
 * The view hands the presenter a Context, and the presenter returns ready-built models for each
 * section of the editor. Saving and avatar upload come back as Observables of ApiResponse, so the
 * caller subscribes and handles the outcome.
 */
package com.lorrenia.quasato.user.profile

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.Observable

/**
 * The profile editor (ProfileInfoActivity): the presenter builds its rows from the user and hands
 * back the save and photo requests.
 */
interface ProfileEditContract {

    interface ProfileEditView : BaseView {
        /**
         * This Context is exposed so the presenter can reach resources when it builds row texts.
         */
        fun getContext(): Context
    }

    abstract class ProfileEditBasePresenter : BasePresenter<ProfileEditView>() {
        /**
         * The caller fills in only the fields it wants to change before passing the model.
         */
        abstract fun saveProfile(model: EditProfileModel): Observable<ApiResponse>

        /**
         * Builds the avatar section's model from the user.
         */
        abstract fun toUserPayload(userModel: UserModel): EditAvatarComponent.AvatarModel

        abstract fun uploadAvatar(bitmap: Bitmap): Observable<ApiResponse>

        /**
         * This may return null when the crop result holds no image, and in that case there is
         * nothing to pass to uploadAvatar.
         */
        abstract fun getCroppedBitmap(data: Intent): Bitmap?

        abstract fun buildUserInfoList(userModel: UserModel): ArrayList<UserInfoItemBinder.UserInfoItem>

        /**
         * Builds the bio row's model from the user.
         */
        abstract fun buildSignatureModel(userModel: UserModel): SignatureItemBinder.SignatureModel

        /**
         * This may return null for a gender code that has no label.
         */
        abstract fun getGenderText(type: Int): String?

        abstract fun buildEducationList(userModel: UserModel): ArrayList<EducationInfoComponent.EducationInfoModel2>

        /**
         * Builds one career row for each entry of the user's career list.
         */
        abstract fun buildCareerList(userModel: UserModel): ArrayList<CareerInfoAdapter.CareerItem>
    }
}
