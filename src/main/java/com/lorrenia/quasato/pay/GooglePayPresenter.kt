/*
 * Drives the Google Play subscription flow for the pay screen: submitOrder checks for Google
 * services, loads products from the server and fills in their prices from Play before the view
 * shows them. buyProduct launches the subscription through a BillingProcessor that reports back to
 * this presenter as its handler. onProductPurchased then sends the purchase to the server through
 * verifyPurchase, and the server's expiry date decides whether the cached user becomes VIP.
 * reconnect runs a restore through the VIP manager with its own callback, which submitOrder clears
 * again. The type, invite id and auto flag stored by submitOrder tag every EventLogger event
 * through getTrackParams.
 */
package com.lorrenia.quasato.pay

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.SystemUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.cache.CacheSubscriber
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.bean.DeveloperPayload
import com.lorrenia.quasato.bean.PurchaseResultBean
import com.lorrenia.quasato.bean.RechargeInfo
import com.lorrenia.quasato.bean.RequestBean.PurchaseRequest
import com.lorrenia.quasato.purchase.pay.PayTracker
import com.lorrenia.quasato.billing.GooglePayManager as RechargeVIPManager
import com.lorrenia.quasato.user.UserManager2
import java.lang.reflect.Field

/**
 * Google 充值实现
 *
 */
open class GooglePayPresenter : PayContract.PayPresenter(), BillingProcessor.IBillingHandler {
    private val tag = GooglePayPresenter::class.java.simpleName
    /**
     * The purchase waiting for server verification; verifyPurchase stores it and clears it only
     * when the server returns a future expiry, so retryVerify and the failure report can still
     * read it.
     */
    private var transactionDetails: TransactionDetails? = null
    private val mLicenseKey by lazy(LicenseKeyProvider)
    /**
     * Built when the presenter is created, with this presenter as billing handler, which also
     * resolves the lazy license key at that point; detachView releases it.
     */
    private val billingProcessor = BillingProcessor(App.INSTANCE, mLicenseKey, this)
    /**
     * Set by submitOrder and read only by getTrackParams.
     */
    private var rechargeAuto = false

    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        billingProcessor.release()
        mVipManager.destroy()
    }

    /**
     * Same as submitOrder with rechargeAuto false.
     */
    override fun consumePurchase(type: String, inviteUserId: String) {
        submitOrder(type, inviteUserId, false)
    }

    /**
     * The fields are stored before the Google services check so the no-Google tracking event
     * already carries this type, invite id and auto flag.
     */
    override fun submitOrder(type: String, inviteUserId: String, rechargeAuto: Boolean) {
        rechargeType = type
        this.inviteUserId = inviteUserId
        this.rechargeAuto = rechargeAuto
        if (!isPayable()) {
            view?.showMessage(PayContract.getMsgNoGooglePlay())
            EventLogger.getInstance().trackVipSubscribe(StateManager.getInstance().topPageName, StateManager.getInstance().sourceName, EVENT_VIP_NO_GOOGLE, getTrackParams())
        } else {
            // Drops the callback that reconnect installed before setup runs again with false,
            // true, so restore results are no longer delivered to it.
            clearRestoreListener()
            rechargeType = type
            this.inviteUserId = inviteUserId
            retryConnect()
        }
    }

    override fun retryConnect() {
        fetchProductList()
    }

    private val mVipManager by lazy(VipManagerProvider)

    private fun clearRestoreListener() {
        mVipManager.callback = null
        mVipManager.setup(false, true)
    }

    /**
     * Restore flow: shows loading, installs a callback, runs setup with true, true and logs a
     * restore click.
     */
    override fun reconnect() {
        view?.showLoading(true)
        mVipManager.callback = object : RechargeVIPManager.PurchaseCallback {
            override fun onPurchaseError(errorMsg: String) {
                ToastUtils.showShort(errorMsg)
                view?.showLoading(false)
            }

            // A null user in the result counts as not VIP, which gives the join message instead of
            // the success message.
            override fun onPurchaseSuccess(purchaseBean: PurchaseResultBean) {
                val isVip = purchaseBean.user?.isVip ?: false
                if (isVip) {
                    view?.showMessage(PayContract.getMsgSubscribeSuccess())
                } else {
                    view?.showMessage(PayContract.getMsgJoinVip())
                }
            }
        }
        mVipManager.setup(true, true)
        EventLogger.getInstance().logEvent(StateManager.getInstance().topPageName, EVENT_CLICK, EVENT_VIP_RESTORE, StateManager.getInstance().sourceName, getTrackParams())
    }

    /**
     * Data path: the server product list for the current type and invite id, then attachPrices
     * fills in Play prices inside map, then the view shows the result. Any error, including the
     * one attachPrices throws, reaches the second lambda, and the third hides loading on
     * completion.
     */
    private fun fetchProductList() {
        view?.showLoading(true)
        addDisposable(mApi.getProductList(rechargeType, inviteUserId)
            .map {
                attachPrices(it)
                it
            }
            .compose(CacheTransformers.ioMainTransformer())
            .subscribe({
                view?.showRechargeInfo(it)
            }, {
                Log.d(tag, "error", it)
                view?.showMessage(PayContract.getMsgPayFailed())
                EventLogger.getInstance().trackVipSubscribe(StateManager.getInstance().topPageName, StateManager.getInstance().sourceName, EVENT_VIP_LOAD_FAIL, getTrackParams())
            }) {
                view?.showLoading(false)
            })
    }

    /**
     * Writes Play price text into product titles and descriptions in place; a null or empty
     * product list leaves the model untouched.
     */
    private fun attachPrices(model: RechargeInfo) {
        var skuList: List<SkuDetails>? = mutableListOf()
        val productList = model.productList
        if (productList != null && productList.isNotEmpty()) {
            val idList = ArrayList(productList.map { it.sku })
            var retryTime = 0
            // Asks Play up to three times while the list stays empty; exceptions are swallowed so
            // the loop can try again.
            while (retryTime < 3 && CollectionUtils.isEmpty(skuList)) {
                retryTime++
                try {
                    skuList = billingProcessor.getSubscriptionListingDetails(idList)
                } catch (e: Exception) {
                }
                Log.d(tag, "getPrice $retryTime")
            }
            // After three empty answers this exception fails the stream, so the error branch of
            // fetchProductList shows the pay-failed message.
            if (CollectionUtils.isEmpty(skuList)) {
                throw Exception("no details")
            }
            // skuList is non-empty here because the empty case threw above; products without a
            // matching Play sku keep their text unchanged.
            productList.forEach { product ->
                val item = skuList!!.firstOrNull { it.productId == product.sku }
                item?.let {
                    // Every %s is replaced with the formatted price, e.g. title "Monthly %s" with
                    // priceText "$4.99" becomes "Monthly $4.99"; null or empty text is left as is.
                    product.title.let { if (!it.isNullOrEmpty()) product.title = it.replace("%s", item.priceText, false) }
                    product.description.let { desc ->
                        if (!desc.isNullOrEmpty()) {
                            product.description = desc.replace("%s", item.priceText, ignoreCase = false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Last sku passed to buyProduct, reused by retryPay; empty means no purchase was started.
     */
    private var productSku = ""
    override fun buyProduct(sku: String) {
        productSku = sku
        if (view?.getActivity() != null) {
            // The developer payload is JSON holding the current user id; verifyPurchase later
            // sends it back to the server in the purchase request.
            billingProcessor.subscribe(view?.getActivity(), sku, GsonProvider.getGson().toJson(DeveloperPayload().apply { this.setUserId(UserManager2.getCurrentUserId()) }))
            // Marks the subscription as not yet synced; verifyPurchase writes the flag again when
            // verification finishes.
            AppPreferences.vipSubscribeSyncState = false
        }
        // The click is logged even when no activity was available to launch the purchase.
        EventLogger.getInstance().logEvent(StateManager.getInstance().topPageName, EVENT_CLICK, sku, StateManager.getInstance().sourceName, getTrackParams())
    }

    override fun retryPay() {
        if (productSku.isNotEmpty()) {
            buyProduct(productSku)
        } else {
            view?.showMessage(PayContract.getMsgPayFailed())
        }
    }

    private val mApi by lazy(ApiServiceProvider)

    private fun isPayable(): Boolean {
        return SystemUtils.isGmsAvailable()
    }

    /**
     * Returns whether the result was handled, either here or by the billing processor.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        var purchaseFlowRequestCodeField: Field? = null
        try {
            // Reads the billing library's purchase request code by reflection; if that fails, the
            // field stays null and the fallback value below is used.
            purchaseFlowRequestCodeField = BillingProcessor::class.java.getDeclaredField("PURCHASE_FLOW_REQUEST_CODE")
            purchaseFlowRequestCodeField?.isAccessible = true
        } catch (e: Exception) {
            e.message?.let { LogUtils.error(it) }
        }
        val purchaseFlowRequestCode = purchaseFlowRequestCodeField?.get(billingProcessor) ?: 32459
        // get returns Any, so the type is checked first; a purchase-flow result with no data shows
        // the connect-failed message and counts as handled without reaching the billing processor.
        return if (purchaseFlowRequestCode is Int && requestCode == purchaseFlowRequestCode && data == null) {
            view?.showMessage(PayContract.getMsgConnectFailed())
            true
        } else {
            billingProcessor.handleActivityResult(requestCode, resultCode, data)
        }
    }

    override fun getViewClass(): Class<PayContract.PayView> {
        return PayContract.PayView::class.java
    }

    override fun onBillingInitialized() {
    }

    /**
     * Resends the last unverified purchase; does nothing before any purchase or once verification
     * has succeeded.
     */
    override fun retryVerify() {
        transactionDetails?.let {
            verifyPurchase(it)
        }
    }

    private fun verifyPurchase(details: TransactionDetails) {
        transactionDetails = details
        view?.showLoading(true)
        // The product, order id, purchase token and the developer payload set in buyProduct go to
        // the server.
        val request = PurchaseRequest(details.productId, details.orderId, details.purchaseToken,
            details.purchaseInfo.purchaseData.developerPayload)
        mApi.purchaseSync(request).compose(CacheTransformers.ioMainTransformer()).subscribe(object : ApiSubscriber<PurchaseResultBean?>() {
            // Filled by onSuccess and onApiError and read by onFinish to pick the message.
            private var vipSuccess = false
            private var errorMsg: String? = null
            override fun onSuccess(model: PurchaseResultBean?) {
                model?.let {
                    // The expiry is scaled from seconds to milliseconds before it is compared with
                    // the clock, e.g. 2000 becomes 2000000; only a future expiry counts as
                    // success.
                    if (it.subscription_expiration_date.toLong() * 1000 > System.currentTimeMillis()) {
                        transactionDetails = null
                        vipSuccess = true
                        val user = it.user
                        // VIP level falls back to 1 when the server returns no user or no level.
                        val level = user?.vipLevel ?: 1
                        val tempUser = UserManager2.getCurrentUser()
                        // Updates the cached user right away, then refetches user info with a
                        // subscriber whose result is not used here.
                        tempUser?.let { exists ->
                            exists.vipLevel = level
                            exists.isVip = true
                        }// 刷新VIP 标识
                        UserManager2.fetchUserInfo().subscribe(CacheSubscriber())
                    }
                }
            }

            override fun onApiError(code: Int, message: String?) {
                this.errorMsg = message
            }

            override fun onNetworkError() {
            }

            // Without success, the user sees the retry-VIP message and the failure is logged with
            // the API error text and the purchase token still held in transactionDetails.
            override fun onFinish() {
                if (vipSuccess) {
                    view?.showMessage(PayContract.getMsgSubscribeSuccess())
                } else {
                    view?.showMessage(PayContract.getMsgPaySuccessRetryVip())
                    val map = getTrackParams()
                    map["error_msg"] = errorMsg ?: ""
                    map["reciept"] = transactionDetails?.purchaseInfo?.purchaseData?.purchaseToken ?: ""
                    EventLogger.getInstance().trackVipSubscribe(StateManager.getInstance().topPageName, StateManager.getInstance().sourceName, EVENT_BILLING_ERROR_SERVICE, map)
                }
                AppPreferences.vipSubscribeSyncState = isReceivedValue
            }

        })
    }


    override fun onPurchaseHistoryRestored() {
    }

    /**
     * A null details object skips verification and tracking; otherwise the purchase is logged,
     * sent for verification and reported to PayTracker.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        if (details != null) {
            val map = getTrackParams()
            map["reciept"] = details.purchaseInfo?.purchaseData?.purchaseToken ?: ""
            EventLogger.getInstance().trackVipSubscribe(StateManager.getInstance().topPageName, StateManager.getInstance().sourceName, EVENT_PURCHASE_SUCCESS, map)
            verifyPurchase(details)
            // purchase tracker
            if (!TextUtils.isEmpty(productId)) {
                var amount = 0.0
                var currency = ""
                // An amount of 0.0 and an empty currency are sent when Play gives no details for
                // the product.
                val skuDetail = billingProcessor.getSubscriptionListingDetails(productId)
                if (skuDetail != null) {
                    amount = skuDetail.priceValue ?: 0.0
                    currency = skuDetail.currency ?: ""
                }
                PayTracker.trackPurchase(PayTracker.vipType, amount, productId!!, currency)
            }
        }
    }

    /**
     * Any billing error shows the retry message and logs its code; the throwable is not used.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {
        view?.showMessage(PayContract.getMsgPaySuccessRetry())
        val map = getTrackParams()
        map["error_code"] = errorCode
        EventLogger.getInstance().trackVipSubscribe(StateManager.getInstance().topPageName, StateManager.getInstance().sourceName, EVENT_PURCHASE_ERROR, map)
    }

    /**
     * Builds a new map on each call, so callers can add keys such as error_msg or reciept without
     * affecting other events.
     */
    override fun getTrackParams(): HashMap<String, Any> {
        return hashMapOf("vip_recharge_type" to rechargeType, "invite_user_id" to inviteUserId, "recharge_auto" to rechargeAuto)
    }

    /**
     * Both stay empty until submitOrder or consumePurchase sets them.
     */
    private var rechargeType: String = ""
    private var inviteUserId: String = ""

    companion object {
        private const val EVENT_CLICK = "click"
        private const val EVENT_VIP_LOAD_FAIL = "vip_load_fail"
        private const val EVENT_VIP_RESTORE = "restore"
        private const val EVENT_VIP_NO_GOOGLE = "vip_no_google"
        private const val EVENT_PURCHASE_ERROR = "on_billing_error_for_google"
        private const val EVENT_PURCHASE_SUCCESS = "on_success_for_google"
        private const val EVENT_BILLING_ERROR_SERVICE = "on_billing_error_for_service"
    }
}
