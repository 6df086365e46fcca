/*
 * Handles the push-receive report result: only success stores the current time in
 * AppPreferences.notificationReceiveTime, which MiMessageReceiver uses to send at most one report
 * an hour; errors and finish change nothing, so a later click retries.
 */
package com.lorrenia.quasato.push.miuipush

import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.preference.AppPreferences

class ReportPushCallback : ApiSubscriber<ApiResponse>() {
    override fun onSuccess(model: ApiResponse) {
        AppPreferences.notificationReceiveTime = System.currentTimeMillis()
    }

    override fun onFinish() {}

    override fun onApiError(code: Int, message: String?) {

    }

    override fun onNetworkError() {

    }

}
