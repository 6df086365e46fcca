/*
 * Adapts ApiSubscriber results to an optional ResponseCallback, turning network failures and
 * non-zero dm_error values into onError calls. With a null callback, results are dropped, but
 * expired tokens are still reported to the LiveSdk login listener.
 */
package com.lorrenia.live.network.callback

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.live.LiveSdk
import com.lorrenia.live.common.ResponseCallback
import com.lorrenia.live.network.model.response.BaseResponse

class LiveRequestCallback<M : BaseResponse>(private val callback: ResponseCallback<M>?) : ApiSubscriber<M>() {
    override fun onFinish() {

    }

    override fun onApiError(code: Int, message: String?) {
        callback?.onError(code, message)
    }

    override fun onNetworkError() {
        // Network failures carry the fixed code -5 and no server message.
        callback?.onError(-5, "onNetError")
    }

    override fun onSuccess(model: M) {
        when (model.dm_error) {
            0 -> callback?.onSuccess(model)
            // token no longer valid
            10401, 10411 -> {
                onTokenExpired(model.dm_error, model.error_msg)
                callback?.onError(model.dm_error, model.error_msg)
            }
            10712 -> {
                // For this code the whole response, serialized to JSON, goes in the message slot
                // instead of error_msg, so the caller can read its other fields.
                callback?.onError(model.dm_error, JsonUtils.toJson(model))
            }
            else -> callback?.onError(model.dm_error, model.error_msg)
        }
    }

    private fun onTokenExpired(code: Int, message: String) {
        LiveSdk.getLoginListener()?.onLoginError(code, message)
        LogUtils2.warn("RequestCallback", "onTokenExpired token 过期")
    }
}
