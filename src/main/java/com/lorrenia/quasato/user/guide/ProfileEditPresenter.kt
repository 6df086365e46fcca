/*
 * Provides the profile-setup screen with network calls and avatar image handling. Each network
 * method returns an API Observable with the shared default transformer applied, and leaves
 * subscribing to the caller. The avatar path runs in two steps. First, getCroppedBitmap turns a
 * crop result into a scaled bitmap. Then uploadAvatar encodes that bitmap as Base64 and sends it
 * for the current user.
 */
package com.lorrenia.quasato.user.guide

import android.content.Intent
import android.graphics.Bitmap
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.framework.App
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.AdultContentModel
import com.lorrenia.quasato.user.model.AvatarImageModel
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.model.RegisterUserInfoModel
import com.lorrenia.quasato.user.model.SuggestStageNameModel
import com.lorrenia.quasato.user.network.ApiServiceHolder
import io.reactivex.Observable

class ProfileEditPresenter : NuxContract.Presenter() {

    override fun saveProfile(model: EditProfileModel): Observable<ApiResponse> {
        return ApiServiceHolder.api.editProfile(model).compose(CacheTransformers.defaultTransformer())
    }

    override fun getViewClass(): Class<*>? {
        return NuxContract.View::class.java
    }

    override fun getCroppedBitmap(data: Intent): Bitmap? {
        // Reads the cropped image URI from the activity result Intent, loads it as a bitmap and
        // scales it with a maximum size of 1024.
        val result = CropImage.getActivityResult(data)
        return BitmapUtils.scaleToMaxSize(PhotoPickerUtil.loadBitmapFromUri(App.INSTANCE, result.uri), 1024)
    }

    override fun uploadAvatar(bitmap: Bitmap): Observable<ApiResponse> {
        // The bitmap is sent Base64-encoded, labeled image/jpeg, for the "profile" slot. A missing
        // user id is sent as an empty string.
        val imgBase64 = BitmapUtils.bitmapToBase64(bitmap)
        return ApiServiceHolder.api.uploadAvatar(UserManager2.getCurrentUserId()
                ?: "", AvatarImageModel(imgBase64, "image/jpeg", "profile")).compose(
                CacheTransformers.defaultTransformer())
    }

    override fun suggestStageName(stageName: String): Observable<SuggestStageNameModel> {
        return ApiServiceHolder.api.getSuggestStageName(stageName)
                .compose(CacheTransformers.defaultTransformer())
    }

    override fun getEighteenPlusSetting(): Observable<AdultContentModel> {
        return ApiServiceHolder.api.getEighteenPlusSetting().compose(
                CacheTransformers.defaultTransformer())
    }

    override fun getRegisterUserInfo(): Observable<RegisterUserInfoModel> {
        return ApiServiceHolder.api.getRegisterUserInfo().compose(
                CacheTransformers.defaultTransformer())
    }
}
