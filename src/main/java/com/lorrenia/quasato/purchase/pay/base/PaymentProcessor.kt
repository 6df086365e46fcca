/*
 * Runs a purchase in stages: processPurchase gets an order id from the server, onOrderRecorded
 * hands it to the subclass's startPurchase, and the subclass reports back through the notify and
 * failure methods. Results reach three optional callbacks, most of them posted to the main thread.
 * Each failure method logs its stage, and an SDK failure is also reported to the server.
 * Subscriptions are kept in one CompositeDisposable.
 */
package com.lorrenia.quasato.purchase.pay.base

import android.os.Handler
import android.os.Looper
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.purchase.network.PurchaseApi
import com.lorrenia.quasato.purchase.network.model.request.TrackPaymentBody
import com.lorrenia.quasato.purchase.network.model.response.RecordPaymentResponse
import com.lorrenia.quasato.purchase.pay.PayTracker
import com.lorrenia.quasato.purchase.wallet.GoldManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 支付处理器基类
 */
abstract class PaymentProcessor {

    private val defaultErrorCode = 10689

    /**
     * 没有待处理商品时上报使用的订单号
     */
    private val defaultOrderId = -1L

    /**
     * 返回的 OrderId 无效时使用的错误信息
     */
    private val orderIdErrorMessage = "Order id is wrong"

    /**
     * onStart and onError are called on the current thread, while onOrderCreated is posted to the
     * main thread.
     */
    var orderCallback: OrderCallback? = null

    var productCallback: ProductCallback? = null

    var goldCallback: PurchaseCallback? = null

    /**
     * Set only after the server returns a positive order id. Until then trackPayment reports
     * defaultOrderId instead.
     */
    var pendingProduct: Product? = null

    private val compositeDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * Lazy so the abstract moduleName is read on first use, not while this base class constructs,
     * before a subclass has set its override.
     */
    private val purchaseLog: PurchaseLogger by lazy {
        PurchaseLogger(moduleName)
    }

    /**
     * Callbacks are posted here so listeners run on the main looper, whatever thread a result
     * arrives on.
     */
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * onStart fires before the request; the click is logged right after subscribing, whatever the
     * server answers.
     */
    fun processPurchase(product: Product, expandInfo: ExpandInfo? = null) {
        orderCallback?.onStart()

        val orderIdSubscriber = object : ApiSubscriber<RecordPaymentResponse>() {

            override fun onSuccess(response: RecordPaymentResponse) {
                // Only dm_error 0 with data and a positive order_id succeeds; for example,
                // dm_error 0 with order_id 0 is reported as code 0 with orderIdErrorMessage.
                when (response.dm_error) {
                    0 -> {
                        if (response.data != null && response.data!!.order_id > 0) {
                            // The order id is written into the product before it becomes
                            // pendingProduct. That way the payload and trackPayment both carry
                            // the server id.
                            product.orderId = response.data!!.order_id
                            pendingProduct = product
                            onOrderRecorded(product = product)
                        } else {
                            // product.orderId is still the incoming value here, since it is
                            // overwritten only on success.
                            onOrderIdFailed(response.dm_error, orderIdErrorMessage, product.orderId)
                        }
                    }
                    else -> onOrderIdFailed(response.dm_error, response.error_msg, product.orderId)
                }
            }

            override fun onFinish() {
            }

            override fun onApiError(code: Int, message: String?) {
                onOrderIdFailed(code, message, product.orderId)
            }

            override fun onNetworkError() {
                // A network failure reports code -1 with the API's shared network message.
                onOrderIdFailed(-1, PurchaseApi.net_error_msg, product.orderId)
            }
        }

        PurchaseApi.payApiService
                .getPurchaseRecord(workId, moduleName, product.productId, expandInfo?.module,
                        expandInfo?.workId, expandInfo?.activityId,
                        AppRouter.getAppsFlyerUid(), AppRouter.getGaid())
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(orderIdSubscriber)

        addDisposable(orderIdSubscriber.disposable)

        purchaseLog.logProductClick(product)
    }

    /**
     * onOrderCreated is posted, but startPurchase is called at once, so the purchase starts before
     * listeners get onOrderCreated.
     */
    fun onOrderRecorded(product: Product) {
        handler.post {
            orderCallback?.onOrderCreated(product.orderId)
        }
        startPurchase(product, DeveloperPayload(GoldManager.userName, product.orderId,
                product.activityName, product.activityTag))
    }

    /**
     * Subclasses run the actual purchase here; product.orderId already holds the server id.
     */
    abstract fun startPurchase(product: Product, developerPayload: DeveloperPayload)

    fun notifyProductPurchase(product: Product) {
        handler.post {
            productCallback?.onSuccess(product)
        }
    }

    fun notifyGoldPurchased(product: Product, gold: Long) {
        handler.post {
            goldCallback?.onGoldAdded(product, gold)
        }
    }

    fun trackPurchaseSuccess(product: Product, gold: Long) {
        logPurchaseSuccess(product.price, product.currency)
        PayTracker.trackPurchase(PayTracker.coinsType, product.price, product.productId,
                product.currency)
    }

    private fun logPurchaseSuccess(priceValue: Double, currency: String) {
        purchaseLog.logPurchaseSuccess(priceValue, currency)
    }

    /**
     * orderid 获取失败会走这个接口
     */
    fun onOrderIdFailed(code: Int, msg: String?, orderid: Long) {
        orderCallback?.onError(code, msg)
        logPaymentStage("get_order_id", code, msg ?: "", orderid)
    }

    /**
     * sdk购买失败会走这个接口
     */
    fun onSdkPurchaseFailed(code: Int, msg: String?, orderid: Long) {
        handler.post {
            productCallback?.onError(code, msg)
        }
        // Reports the code to the server before logging the stage as sdk_purchase.
        trackPayment(code)
        logPaymentStage("sdk_purchase", code, msg, orderid)
    }

    /**
     * Sends pendingProduct's order id, or -1 if no order was recorded; results and errors are both
     * dropped by the empty handlers.
     */
    private fun trackPayment(code: Int) {
        addDisposable(PurchaseApi.payApiService
                .trackPayment(AppRouter.getAppsFlyerUid(), AppRouter.getGaid(), TrackPaymentBody(pendingProduct?.orderId
                        ?: defaultOrderId, code))
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe({}, {}))
    }

    /**
     * 校验失败才会走这个接口
     */
    fun onCheckOrderFailed(product: Product, code: Int, msg: String?, orderid: Long) {
        // This stage goes to goldCallback and, unlike an SDK failure, is not sent to the server.
        handler.post {
            goldCallback?.onError(code, msg)
        }
        logPaymentStage("check_order", code, msg, orderid)
    }

    /**
     * The stages get_order_id, sdk_purchase and check_order become the label of the purchase_fail
     * event.
     */
    private fun logPaymentStage(stage: String, code: Int, msg: String?, orderid: Long) {
        purchaseLog.logPurchaseFailure(stage, code, msg, orderid)
    }

    fun notifyPurchaseCompleted(product: Product) {
        handler.post {
            goldCallback?.onSuccess(product)
        }
    }

    fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    abstract val workId: String

    /**
     * Sent with the order request and used as the platform in every analytics event.
     */
    abstract val moduleName: String

    companion object {
    }

    interface OrderCallback {
        fun onStart()

        fun onError(code: Int, message: String?)

        fun onOrderCreated(orderId: Long)
    }

    interface ProductCallback {
        fun onError(code: Int, message: String?)

        fun onSuccess(product: Product)
    }

    /**
     * Fed by notifyGoldPurchased, notifyPurchaseCompleted and onCheckOrderFailed, each posted to
     * the main thread.
     */
    interface PurchaseCallback {
        fun onError(code: Int, message: String?)

        fun onSuccess(product: Product)

        /**
         * 发放金币
         */
        fun onGoldAdded(product: Product, gold: Long)
    }

    /**
     * 发起支付需要的拓展参数
     */
    class ExpandInfo(val module: String?, val workId: String?, val activityId: String?)

}
