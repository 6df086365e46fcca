/*
 * Reconciles owned Google Play subscriptions with the app's server. setup stores two flags and
 * builds a BillingProcessor with this object as its handler; once billing reports ready,
 * scheduleVerification decides whether to run, verifyPurchases lists owned subscriptions, and
 * reportPurchase sends each one's transaction details to the server. A persisted sync flag in
 * AppPreferences records whether that reconciliation last succeeded, and callback receives each
 * outcome. setup must run before anything else, and destroy ends the session.
 */
package com.lorrenia.quasato.billing

import android.os.Handler
import android.os.Looper
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheSubscriber
import com.lorrenia.framework.utils.executor.ThreadUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiCallback2
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.bean.PurchaseResultBean
import com.lorrenia.quasato.bean.RequestBean.PurchaseRequest
import com.lorrenia.quasato.common.SMAppUtils
import com.lorrenia.quasato.user.UserManager2

/**
 * GooglePay管理类
 */
class GooglePayManager : BillingProcessor.IBillingHandler {

    /**
     * Fetched from the application component on first use, so it is only resolved once a purchase
     * is actually reported.
     */
    private val mHttpClient: HttpClient by lazy {
        QuasaToApplication.getApplicationComponent().httpClient
    }

    /**
     * Bound to the main looper; the no-subscription error is posted through it, and destroy clears
     * anything still queued.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * GooglePay的licenseKey
     */
    private val licenseKey: String = SMAppUtils.getContext().resources.getString(R.string.googlepay_license_key)

    /**
     * Null until setup runs; the safe calls on it do nothing before then.
     */
    private var billingProcessor: BillingProcessor? = null

    /**
     * 回调
     */
    var callback: PurchaseCallback? = null

    /**
     * Set by setup: fetchUserInfo decides whether user info is refreshed after a server success,
     * and forceRefresh makes verification run even when the last sync succeeded.
     */
    private var fetchUserInfo = true
    private var forceRefresh = false

    fun setup(force: Boolean, getUserInfo: Boolean) {
        this.forceRefresh = force
        this.fetchUserInfo = getUserInfo
        // A new processor is made on each setup; its readiness reaches onBillingInitialized on
        // this object, which starts the verification chain.
        billingProcessor = BillingProcessor(App.INSTANCE.applicationContext, licenseKey, this)
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {}

    override fun onPurchaseHistoryRestored() {}

    override fun onBillingError(errorCode: Int, error: Throwable?) {}

    override fun onBillingInitialized() {
        scheduleVerification()
    }

    /**
     * 检查同步任务是否需要执行
     */
    private fun scheduleVerification() {
        // Example: a stored flag of true with force false skips everything, while a flag of false,
        // or force true, runs verification.
        if (!AppPreferences.vipSubscribeSyncState || forceRefresh) {
            ThreadUtils.runOnMainThread {
                verifyPurchases()
            }
        }
    }

    /**
     * 发起同步请求
     */
    private fun verifyPurchases() {
        val ids = billingProcessor?.listOwnedSubscriptions()
        // A null or empty list means nothing to report, so the sync counts as done, yet callers
        // still receive an error message.
        if (ids != null && !ids.isEmpty()) {
            //记录google于服务端验证请求发出
            val params = HashMap<String, Any>()
            params["status"] = 0
            EventLogger.getInstance().trackVipSubscribe(
                    StateManager.getInstance().topPageName,
                    "retry_vip_subscribe", StateManager.getInstance().sourceName,
                    params)

            // Each owned subscription is reported on its own, so with two subscriptions the
            // callback can fire twice.
            ids.map { billingProcessor?.getSubscriptionTransactionDetails(it) }.forEach {
                if (it != null) {
                    reportPurchase(it)
                }
            }
        } else {
            AppPreferences.vipSubscribeSyncState = true
            handler.post {
                callback?.onPurchaseError(ResourceUtils.getString(R.string.txt_join_vip_content_d))
            }
        }
    }


    /**
     * 向服务器进行汇报
     *
     * @param details            [TransactionDetails]
     */

    private fun reportPurchase(details: TransactionDetails) {
        val request = PurchaseRequest(details.productId,
                details.orderId,
                details.purchaseToken,
                details.purchaseInfo.purchaseData.developerPayload)

        mHttpClient.purchase(request, object : ApiCallback2<PurchaseResultBean>() {
            /**
             * 返回纯Bean数据
             *
             * @param purchaseBean
             */
            override fun onSuccess(purchaseBean: PurchaseResultBean) {
                //记录google服务端验证成功请求
                val params = HashMap<String, Any>()
                params["status"] = 1
                EventLogger.getInstance().trackVipSubscribe(
                        StateManager.getInstance().topPageName,
                        "retry_vip_subscribe", StateManager.getInstance().sourceName,
                        params)

                // Marks the sync done, so the next initialization skips verification unless
                // forced.
                AppPreferences.vipSubscribeSyncState = true
                if (fetchUserInfo) {
                    UserManager2.fetchUserInfo().subscribe(CacheSubscriber())
                }
                callback?.onPurchaseSuccess(purchaseBean)
            }

            override fun onFailure(errorMsg: String) {
                // Cleared so that the next initialization retries verification.
                AppPreferences.vipSubscribeSyncState = false
                callback?.onPurchaseError(errorMsg)
            }

        })
    }

    fun destroy() {
        // Drops any queued error post before releasing the billing connection.
        handler.removeCallbacksAndMessages(null)
        billingProcessor?.release()
    }

    interface PurchaseCallback {
        /**
         * 购买成功返回
         *
         * @param purchaseBean
         */
        fun onPurchaseSuccess(purchaseBean: PurchaseResultBean)

        /**
         * 购买失败返回
         */
        fun onPurchaseError(errorMsg: String)
    }

}
