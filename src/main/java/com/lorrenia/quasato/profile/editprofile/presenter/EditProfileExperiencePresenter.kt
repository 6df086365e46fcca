/*
 * Presenter for editing one profile experience entry. It holds the AddProfileInfoBean being
 * edited, hands it to the view, detects whether the user changed its fields, and sends it to the
 * server. The bean comes either from the launching Intent through readIntentExtra or directly
 * through setProfileInfo, and must be set before showProfileInfo or isExperienceChanged give
 * meaningful results. Each of the four request methods passes the bean to a different ApiClient
 * call and reports back through the same set of view callbacks.
 */
package com.lorrenia.quasato.profile.editprofile.presenter

import android.content.Intent
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.bean.AddProfileInfoBean
import com.lorrenia.quasato.profile.contract.ProfileEditContract

class EditProfileExperiencePresenter : ProfileEditContract.Presenter() {

    private val apiService: ApiClient
    private var profileInfo: AddProfileInfoBean? = null


    /**
     * The API client comes from the application component at construction, so that component must
     * already be available when the presenter is created.
     */
    init {
        apiService = QuasaToApplication.getApplicationComponent().provideApiClient()
    }

    fun setProfileInfo(info: AddProfileInfoBean?) {
        profileInfo = info
    }

    override fun getViewClass(): Class<*> {
        return ProfileEditContract.View::class.java
    }

    /**
     * Reads the bean stored under "key_add_profile_info". If it is absent, the view is told of a
     * data error and profileInfo stays null.
     */
    override fun readIntentExtra(data: Intent) {
        profileInfo = data.getParcelableExtra("key_add_profile_info")
        if (profileInfo == null) {
            view!!.showDataError("getExtra data error")
        }
    }

    override fun showProfileInfo() {
        profileInfo?.run {
            view?.showProfileInfo(this)
        }
    }

    /**
     * Compares the entered values with the stored bean field by field, and position only counts
     * when hasPosition is true. For example, with hasPosition false, a changed position alone
     * returns false. If profileInfo is null, every comparison is against null, so any input
     * returns true.
     */
    override fun isExperienceChanged(hasPosition: Boolean, name: String, position: String, startDate: String, endDate: String): Boolean {
        return if (hasPosition) {
            name != profileInfo?.name ||
                    position != profileInfo?.position ||
                    startDate != profileInfo?.date_start ||
                    endDate != profileInfo?.date_end
        } else {
            name != profileInfo?.name ||
                    startDate != profileInfo?.date_start ||
                    endDate != profileInfo?.date_end
        }
    }

    /**
     * Sends the bean through addEducation. On success the view gets an empty success message, API
     * errors show the server's message, network errors show R.string.network_error, and onFinish
     * hides the loading indicator.
     */
    fun addExperience(addProfileInfoBean: AddProfileInfoBean) {
        apiService.addEducation(addProfileInfoBean, object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(model: ApiResponse) {
                view?.showSuccess("")
            }

            override fun onFinish() {
                view?.hideLoading("")
            }

            override fun onApiError(code: Int, message: String) {
                view?.showError(message)
            }

            override fun onNetworkError() {
                view?.showError(R.string.network_error)
            }

        })
    }

    /**
     * Same view handling as addExperience, but the request goes through addCareer.
     */
    fun updateExperience(addProfileInfoBean: AddProfileInfoBean) {
        apiService.addCareer(addProfileInfoBean, object : ApiSubscriber<ApiResponse>() {

            override fun onSuccess(model: ApiResponse) {
                view?.showSuccess("")
            }

            override fun onFinish() {
                view?.hideLoading("")
            }

            override fun onApiError(code: Int, message: String) {
                view?.showError(message)
            }

            override fun onNetworkError() {
                view?.showError(R.string.network_error)
            }
        })
    }

    /**
     * Same view handling as addExperience, but the request goes through editEducation.
     */
    fun deleteExperience(addProfileInfoBean: AddProfileInfoBean) {
        apiService.editEducation(addProfileInfoBean, object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(model: ApiResponse) {
                view?.showSuccess("")
            }

            override fun onFinish() {
                view?.hideLoading("")
            }

            override fun onApiError(code: Int, message: String) {
                view?.showError(message)
            }

            override fun onNetworkError() {
                view?.showError(R.string.network_error)
            }
        })
    }

    /**
     * Same view handling as addExperience, but the request goes through editCareer.
     */
    fun uploadExperience(addProfileInfoBean: AddProfileInfoBean) {
        apiService.editCareer(addProfileInfoBean, object : ApiSubscriber<ApiResponse>() {

            override fun onSuccess(model: ApiResponse) {
                view?.showSuccess("")
            }

            override fun onFinish() {
                view?.hideLoading("")
            }

            override fun onApiError(code: Int, message: String) {
                view?.showError(message)
            }

            override fun onNetworkError() {
                view?.showError(R.string.network_error)
            }
        })
    }


}
