/*
 * Sends an edited profile to the API and reports the result back to the attached view. Success
 * tells the view the save is done, and every finish turns loading off. API and network errors are
 * shown as short toasts instead of being passed to the view.
 */
package com.lorrenia.quasato.user.profile

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.network.ApiServiceHolder

class EditProfilePresenter : EditProfileContract.EditProfilePresenterBase() {
    override fun getViewClass(): Class<*> {
        return EditProfileContract.EditProfileView::class.java
    }

    /**
     * Only setLoading(false) is sent from here, in onFinish, so turning loading on is left to the
     * caller before it calls saveProfile.
     */
    override fun saveProfile(model: EditProfileModel) {
        ApiServiceHolder.API.editProfile(model)
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(object : ApiSubscriber<ApiResponse>() {
                    override fun onSuccess(t: ApiResponse) {
                        // The view may already be detached when the response arrives, and then the
                        // safe call drops the result.
                        view?.onSaveSuccess()
                    }

                    override fun onFinish() {
                        view?.setLoading(false)
                    }

                    override fun onApiError(code: Int, message: String?) {
                        // The server's message is shown when present, otherwise a generic
                        // unknown-error string; the error code is not used.
                        ToastUtils.showShort(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
                    }

                    override fun onNetworkError() {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
                    }
                })
    }
}
