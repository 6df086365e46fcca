/*
 * Throttles requests for a recommendation and passes a successful result to
 * RecommendNotificationManager.showNotification. fetch takes one of three paths, and all three
 * share lastUpdateTime: a forced request, an automatic request allowed once per 2-hour window, or
 * a manual request allowed once per 500 ms. RecommendSubscriber handles the response and shows
 * failure toasts only for requests not marked automatic.
 */
package com.lorrenia.quasato.recommendnotification

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.recommendnotification.entity.RecommendNotificationBean

class RecommendFetcher {
    companion object {
        private const val NOTIFY_FREQUENCY = 2 * 60 * 60 * 1000L  // 2小时
        private const val QUICK_NOTIFY_FREQUENCY = 500L
    }
    /**
     * Time this instance last sent a request. It starts at 0, so the first throttled call always
     * passes, and each RecommendFetcher keeps its own window.
     */
    private var lastUpdateTime = 0L
    // read when first used: a receiver holding this may be created before the application (as Robolectric does)
    private val apiService: ApiClient? by lazy { QuasaToApplication.getApplicationComponent().provideApiClient() }


    fun fetch(isAutoUpdate: Boolean, updateNow: Boolean) {
        val subBack = RecommendSubscriber(isAutoUpdate)
        if (updateNow) {
            apiService?.getRecommendNotification(subBack)
            lastUpdateTime = System.currentTimeMillis()
        } else if (isAutoUpdate) {
            // Example: after a request at time t, an automatic call at t+90 min is skipped and one
            // just past t+120 min is sent. lastUpdateTime is set even when apiService is null.
            if (System.currentTimeMillis() - lastUpdateTime > NOTIFY_FREQUENCY) {
                apiService?.getRecommendNotification(subBack)
                lastUpdateTime = System.currentTimeMillis()
            }
        } else {
            if (System.currentTimeMillis() - lastUpdateTime > QUICK_NOTIFY_FREQUENCY) {
                apiService?.getRecommendNotification(subBack)
                lastUpdateTime = System.currentTimeMillis()
            }
        }
    }

    class RecommendSubscriber(private val isAutoUpdate: Boolean) : ApiSubscriber<RecommendNotificationBean>() {
        override fun onSuccess(model: RecommendNotificationBean) {
            RecommendNotificationManager.showNotification(model)
        }

        override fun onFinish() {

        }

        /**
         * Callers passing isAutoUpdate false, as the receiver's tap handling does, get a toast.
         * Automatic fetches fail without one.
         */
        override fun onApiError(code: Int, message: String?) {
            if (!isAutoUpdate) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.recommend_notification_get_data_failed))
            }
        }

        override fun onNetworkError() {
            if (!isAutoUpdate) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.recommend_notification_no_network))
            }
        }
    }

}
