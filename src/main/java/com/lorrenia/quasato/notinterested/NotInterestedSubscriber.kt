/*
 * Handles the response of the dislike request. Every callback is overridden with an empty body, so
 * no outcome of the call is acted on.
 */
package com.lorrenia.quasato.notinterested

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse

class NotInterestedSubscriber : ApiSubscriber<ApiResponse>() {

    override fun onNetworkError() {
    }

    override fun onSuccess(model: ApiResponse?) {
    }

    override fun onFinish() {
    }

    override fun onApiError(code: Int, message: String?) {
    }
}
