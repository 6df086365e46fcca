package com.lorrenia.quasato.detail.exhibit2

import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber

// Results of like and unlike requests are ignored
class LikeCallback : ApiSubscriber<ApiResponse>() {
    /**
     * Every handler is empty, so a request's outcome changes nothing here.
     */
    override fun onFinish() {}
    override fun onApiError(code: Int, message: String?) {}
    override fun onNetworkError() {}
    override fun onSuccess(e: ApiResponse) {}
}
