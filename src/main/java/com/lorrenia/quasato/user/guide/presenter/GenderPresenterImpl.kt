/*
 * Sends the chosen gender code to the server on an IO thread and delivers the response on the main
 * thread. It tells the attached view only whether a value arrived.
 */
package com.lorrenia.quasato.user.guide.presenter

import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.user.guide.model.GenderUpdateModel
import com.lorrenia.quasato.user.network.ApiServiceHolder

class GenderPresenterImpl : GenderContract.GenderPresenter() {
    override fun saveGender(gender: Int) {
        updateGender(gender)
    }

    private fun updateGender(code: Int) {
        ApiServiceHolder.api
                .updateGender(GenderUpdateModel(code))
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(object : ApiSubscriber<ApiResponse>() {
                    override fun onSuccess(model: ApiResponse) {
                    }

                    override fun onFinish() {
                        // isReceivedValue gives the view its success flag, and API and network
                        // errors are otherwise ignored here.
                        view?.onUploadFinish(isReceivedValue)
                    }

                    override fun onApiError(code: Int, message: String) {}

                    override fun onNetworkError() {}
                })
    }
}
