/*
 * Gives the profile-edit screen display models built from a UserModel, and network calls that save
 * the profile and upload an avatar. The build methods turn user fields, education entries and
 * career entries into binder or adapter items. Both network methods return Observables composed
 * with CacheTransformers.applyNetworkSchedulers. getCroppedBitmap turns a crop-activity result
 * Intent into the kind of Bitmap that uploadAvatar takes.
 */
package com.lorrenia.quasato.user.profile

import android.content.Intent
import android.graphics.Bitmap
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.framework.App
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.AvatarImageModel
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.network.HttpClient
import io.reactivex.Observable

class ProfileEditPresenterImpl : ProfileEditContract.ProfileEditBasePresenter() {

    override fun saveProfile(model: EditProfileModel): Observable<ApiResponse> {
        return HttpClient.API
            .editProfile(model)
            .compose(CacheTransformers.applyNetworkSchedulers())
    }

    override fun getViewClass(): Class<*> = ProfileEditContract.ProfileEditView::class.java

    override fun toUserPayload(userModel: UserModel): EditAvatarComponent.AvatarModel {
        val model = EditAvatarComponent.AvatarModel()
        model.text = userModel.avatar
        model.verifiedInfo = userModel.verifiedInfo
        // hideButton is true when the profile being edited belongs to the signed-in user.
        model.hideButton = UserManager2.isCurrentUser(userModel.userID)
        return model
    }

    override fun uploadAvatar(bitmap: Bitmap): Observable<ApiResponse> {
        // The bitmap is sent as a Base64 string, declared as image/jpeg and tagged "profile".
        val imgBase64 = BitmapUtils.bitmapToBase64(bitmap)
        return HttpClient.API
            .uploadAvatar(
                UserManager2.getCurrentUserId() ?: "",
                AvatarImageModel(imgBase64, "image/jpeg", "profile")
            )
            .compose(CacheTransformers.applyNetworkSchedulers<ApiResponse>())
    }

    override fun getCroppedBitmap(data: Intent): Bitmap? {
        // The Intent must carry a CropImage activity result; its uri is loaded through the
        // application context and then passed to zoomBitmapByMax with a limit of 1024.
        val cropImageResult = CropImage.getActivityResult(data)
        val croppedUri = cropImageResult.uri
        return BitmapUtils.zoomBitmapByMax(
            PhotoPickerUtil.loadBitmapFromUri(App.INSTANCE, croppedUri),
            1024
        )
    }

    override fun buildUserInfoList(userModel: UserModel): ArrayList<UserInfoItemBinder.UserInfoItem> {
        val userInfoList = arrayListOf<UserInfoItemBinder.UserInfoItem>()
        // If the view is gone or has no context, the list comes back empty. Otherwise there is one
        // item for each entry of user_info_list, in array order.
        view?.getContext()?.let { context ->
            val infoList = context.resources.getStringArray(R.array.user_info_list)
            infoList.forEach {
                val model = UserInfoItemBinder.UserInfoItem()
                // A fresh item is created for every entry, so each title gets its own row even
                // when no field matches it.
                fillUserInfo(it, userModel, model)
                userInfoList.add(model)
            }
        }
        return userInfoList
    }

    override fun buildSignatureModel(userModel: UserModel): SignatureItemBinder.SignatureModel {
        val model = SignatureItemBinder.SignatureModel()
        model.signature = userModel.signature ?: ""
        return model
    }

    private fun fillUserInfo(title: String, userModel: UserModel, model: UserInfoItemBinder.UserInfoItem) {
        model.title = title
        // The title is compared at runtime with localized strings. An entry whose text matches
        // none of them keeps only its title, with a null key and value.
        when (title) {
            ResourceUtils.getString(R.string.user_info_id) -> {
                model.key = "user_id"
                model.value = userModel.userID
            }
            ResourceUtils.getString(R.string.user_info_stagename) -> {
                model.key = "stagename"
                model.value = userModel.stageName
            }
            ResourceUtils.getString(R.string.user_info_fullname) -> {
                model.key = "fullname"
                model.value = userModel.fullName
            }
            ResourceUtils.getString(R.string.user_text_email) -> {
                model.key = "email"
                model.value = userModel.email
            }
            ResourceUtils.getString(R.string.user_info_gender) -> {
                model.key = "gender"
                model.value = getGenderText(userModel.gender)
            }
            ResourceUtils.getString(R.string.user_info_birthday) -> {
                model.key = "birthday"
                // A null birthday is shown as an empty value.
                model.value = userModel.birthday.orEmpty()
            }
            ResourceUtils.getString(R.string.user_info_hometown) -> {
                model.key = "hometown"
                model.value = userModel.hometown
            }
        }
    }

    /**
     * Codes 0 to 3 map to not specified, male, female and other. Any other code, such as 5, gives
     * null, and fillUserInfo stores that null as the gender row's value.
     */
    override fun getGenderText(type: Int): String? {
        return when (type) {
            0 -> ResourceUtils.getString(R.string.user_gender_not_specified)
            1 -> ResourceUtils.getString(R.string.user_gender_male)
            2 -> ResourceUtils.getString(R.string.user_gender_female)
            3 -> ResourceUtils.getString(R.string.user_gender_other)
            else -> null
        }
    }

    override fun buildEducationList(userModel: UserModel): ArrayList<EducationInfoComponent.EducationInfoModel2> {
        val educationList = arrayListOf<EducationInfoComponent.EducationInfoModel2>()
        // With the emptiness check and the safe call, the result is an empty list when education
        // is null or has no entries.
        if (!CollectionUtils.isEmpty(userModel.education)) {
            userModel.education?.forEach { it ->
                val model = EducationInfoComponent.EducationInfoModel2()
                model.infoId = it.infoId
                // Concentrations become the primary line and the school becomes the secondary
                // line.
                model.primaryText = it.concentrations
                model.secondaryText = it.school
                educationList.add(model)
            }
        }
        return educationList
    }

    override fun buildCareerList(userModel: UserModel): ArrayList<CareerInfoAdapter.CareerItem> {
        val careerList = arrayListOf<CareerInfoAdapter.CareerItem>()
        if (!CollectionUtils.isEmpty(userModel.career)) {
            userModel.career?.forEach { it ->
                val model = CareerInfoAdapter.CareerItem()
                // The career entry's infoId is stored in infoIndex. The position is the primary
                // line and the company is the secondary line.
                model.infoIndex = it.infoId
                model.primaryText = it.careerPosition
                model.secondaryText = it.careerCompany
                careerList.add(model)
            }
        }
        return careerList
    }
}
