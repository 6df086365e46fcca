/*
 * Runs Google Play in-app purchases through BillingProcessor, then has the server check each
 * purchase before it is consumed. Billing calls wait on a lock until the processor reports setup,
 * so several of them are scheduled on new threads. A finished purchase is read from its developer
 * payload into a Product, priced from SKU details, and sent to the order-check endpoint. When the
 * server accepts it, the purchase is consumed and the returned gold balance goes to GoldManager.
 * The last transaction and product are kept for retryLastPurchase, and release frees the processor
 * and disposes pending requests.
 */
package com.lorrenia.quasato.purchase.pay.google

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.purchase.R
import com.lorrenia.quasato.purchase.network.PurchaseApi
import com.lorrenia.quasato.purchase.network.model.request.GoogleOrderCheckBody
import com.lorrenia.quasato.purchase.network.model.response.GoogleOrderCheckResponse
import com.lorrenia.quasato.purchase.pay.base.DeveloperPayload
import com.lorrenia.quasato.purchase.pay.base.PaymentProcessor
import com.lorrenia.quasato.purchase.pay.base.Product
import com.lorrenia.quasato.purchase.wallet.GoldManager

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class GooglePay(context: Context) : PaymentProcessor(), BillingProcessor.IBillingHandler {

    /**
     * Becomes true once billing finishes setup or reports error 113; awaitReady blocks until then.
     */
    private var setupDone: Boolean = false
    /**
     * When true, billing errors are not forwarded to onSdkPurchaseFailed.
     */
    private var ignoreErrors: Boolean = false
    /**
     * Kept together with lastProduct so that retryLastPurchase can resend the order check.
     */
    private var lastTransaction: TransactionDetails? = null
    private var lastProduct: Product? = null

    private val appContext = context
    private val licenseKey = ResourceUtils.getString(R.string.googlepay_license_key)

    /**
     * Monitor that awaitReady waits on and signalReady notifies.
     */
    private val lock = java.lang.Object()
    private val compositeDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    override fun onPurchaseHistoryRestored() {
    }

    override fun onBillingInitialized() {
        signalReady()
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        // Error 113 also releases waiting threads, so they go on instead of staying blocked.
        if (errorCode == 113) {
            signalReady()
        }
        if (!ignoreErrors) {
            // Reported with order id 0, since no order is known at this point.
            onSdkPurchaseFailed(errorCode, error?.message ?: "", 0L)
        }
    }

    val context: Context
        get() = appContext
    override val moduleName: String
        get() = "google play"

    override val workId: String
        get() = "googlepay"

    fun getSkuDetails(id: String): SkuDetails? {
        // Blocks until setup finishes, so calling this on the main thread before then stalls that
        // thread.
        awaitReady()
        return billingProcessor.getPurchaseListingDetails(id)
    }

    /**
     * Declared after appContext and licenseKey, which it needs when built; moving it above them
     * would pass values that are not yet set.
     */
    @SuppressLint("StaticFieldLeak")
    private val billingProcessor: BillingProcessor = BillingProcessor(appContext, licenseKey, this)

    fun setIgnoreErrors(isSuc: Boolean) {
        ignoreErrors = isSuc
    }

    override fun startPurchase(product: Product, developerPayload: DeveloperPayload) {
        // Only an Activity context can start the purchase flow, and any other context makes this a
        // no-op. The purchase itself waits for setup on a new thread, with the payload sent as
        // JSON.
        if (appContext is Activity) {
            Schedulers.newThread()
                .scheduleDirect {
                    awaitReady()
                    billingProcessor.purchase(context as Activity, product.productId, GsonProvider.getGson().toJson(developerPayload))
                }
        }
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        if (details == null) return
        lastTransaction = details
        var dp: DeveloperPayload? = null
        try {
            // Keeps the payload text before the first ':{', puts '{' in front of it and parses the
            // result. Any failure leaves dp null, so orderId becomes 0 and the activity fields
            // become null.
            val jsonStr = "{" + details.purchaseInfo?.purchaseData?.developerPayload?.split(":{")?.first()
            dp = GsonProvider.getGson().fromJson(jsonStr, DeveloperPayload::class.java)
        } catch (e: Exception) {
        }
        val orderId: Long = dp?.orderId ?: 0
        val activityName: String? = dp?.activityName
        val activityTag: String? = dp?.activityTag
        // If no SKU details are found for the product, nothing further happens.
        getSkuDetails(productId)?.let { skuDetails ->
            val product = Product(productId, skuDetails.priceValue, skuDetails.currency, activityName, activityTag, orderId)
            lastProduct = product
            notifyProductPurchase(product)
            // When the googlePurchaseDorp preference is set, the server check is skipped, and only
            // development or debug builds then report a failed check.
            if (!AppPreferences.googlePurchaseDorp) {
                checkOrder(product, details)
            } else {
                if (AppPreferences.developmentEnable || AppConfig.isDebug) {
                    onCheckOrderFailed(product, -1, PurchaseApi.net_error_msg, orderId)
                }
            }
        }

    }

    private fun checkOrder(product: Product, details: TransactionDetails) {
        val callback = object : ApiSubscriber<GoogleOrderCheckResponse>() {
            override fun onSuccess(model: GoogleOrderCheckResponse) {
                // Consumed when the check succeeds or the server returns error 305; any other
                // result leaves the purchase unconsumed.
                if (model.isSuccess || model.dm_error == 305) {
                    consumePurchase(product.productId)
                }
                // The gold balance is updated whenever data is present, but the purchase is
                // tracked only on success.
                model.data?.let {
                    GoldManager.setGold(it.current_gold)
                    notifyGoldPurchased(product, it.current_gold)
                    if (model.isSuccess) {
                        trackPurchaseSuccess(product, it.current_gold)
                    }
                }
            }

            override fun onFinish() {
            }

            override fun onApiError(code: Int, message: String?) {
                this@GooglePay.onCheckOrderFailed(product, code, message ?: "", product.orderId)
            }

            override fun onNetworkError() {
                this@GooglePay.onCheckOrderFailed(product, -1, PurchaseApi.net_error_msg, product.orderId)
            }
        }
        // Listeners hear that the purchase completed before the server check is sent.
        notifyPurchaseCompleted(product)
        val rechargeRequest = GoogleOrderCheckBody().apply {
            activityName = product.activityName
            activityTag = product.activityTag
            purchaseData = details.purchaseInfo?.responseData
            signature = details.purchaseInfo?.signature
        }
        PurchaseApi.payApiService.googleOrderCheck(workId, AppRouter.getAppsFlyerUid(), AppRouter.getGaid(), rechargeRequest)
            .compose(CacheTransformers.ioMainTransformer())
            .subscribe(callback)
        // Tracked so that disposeAll can cancel the request if it is still running.
        addDisposable(callback.disposable)
    }

    /**
     * Forwards an activity result to the billing processor.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return billingProcessor.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Consumes the purchased product with the given id.
     */
    fun consumePurchase(productId: String) {
        Schedulers.newThread()
            .scheduleDirect {
                awaitReady()
                billingProcessor.consumePurchase(productId)
            }
    }

    // Blocks until billing setup has finished.
    private fun awaitReady() {
        // The first check skips locking once setup is done. The second check, under the lock,
        // avoids waiting when signalReady has already run.
        if (!setupDone) {
            synchronized(lock) {
                if (!setupDone) {
                    lock.wait()
                }
            }
        }
    }

    private fun signalReady() {
        // The flag is set before notifying, so threads that wake, and later callers, both see
        // setup as finished.
        setupDone = true
        synchronized(lock) {
            lock.notifyAll()
        }
    }

    fun release() {
        billingProcessor.release()
        disposeAll()
    }

    fun restorePurchases() {
        Schedulers.newThread()
            .scheduleDirect {
                awaitReady()
                // Replays each owned purchase through onProductPurchased on this background
                // thread, so each one goes through the order check again.
                val productIds = billingProcessor.listOwnedProducts()
                productIds?.toList()?.mapNotNull {
                    billingProcessor.getPurchaseTransactionDetails(it)
                }?.forEach {
                    it.purchaseInfo?.purchaseData?.productId?.let { productId ->
                        onProductPurchased(productId, it)
                    }
                }
            }
    }

    fun disposeAll() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    fun retryLastPurchase() {
        // Does nothing until a purchase has reached onProductPurchased with SKU details found.
        if (lastTransaction != null && lastProduct != null) {
            checkOrder(lastProduct!!, lastTransaction!!)
        }
    }

    open fun isAvailable(): Boolean {
        // True only when setup has finished and one-time purchases are supported.
        return billingProcessor.isInitialized() && billingProcessor.isOneTimePurchaseSupported()
    }
}
