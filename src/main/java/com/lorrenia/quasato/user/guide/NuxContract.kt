package com.lorrenia.quasato.user.guide

import android.content.Intent
import android.graphics.Bitmap
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.quasato.user.model.AdultContentModel
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.model.RegisterUserInfoModel
import com.lorrenia.quasato.user.model.SuggestStageNameModel
import io.reactivex.Observable

/**
 * The new user's profile step of the onboarding (NuxInfoActivity): the presenter hands back the
 * requests, the screen subscribes to them.
 */
abstract class NuxContract {
    interface View : BaseView

    abstract class Presenter : BasePresenter<View>() {
        abstract fun saveProfile(model: EditProfileModel): Observable<ApiResponse>

        abstract fun getCroppedBitmap(data: Intent): Bitmap?

        abstract fun uploadAvatar(bitmap: Bitmap): Observable<ApiResponse>

        abstract fun suggestStageName(stageName: String): Observable<SuggestStageNameModel>

        abstract fun getEighteenPlusSetting(): Observable<AdultContentModel>

        abstract fun getRegisterUserInfo(): Observable<RegisterUserInfoModel>
    }
}
