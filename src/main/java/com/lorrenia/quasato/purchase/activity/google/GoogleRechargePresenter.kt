/*
 * Drives the recharge screen: it loads the product list, banners and gold balance from the server
 * and hands product clicks to the Google payment manager. The init block sets three callbacks on
 * that manager, which turn order, product and purchase outcomes into loading states, toasts, a
 * retry dialog or a gold update. buildProductItems merges server goods with store price details,
 * and the parsingGoods and skuUnavailable flags it sets change how product errors are reported.
 * detachView releases the manager, and restorePurchases runs both on initial load and on destroy.
 */
package com.lorrenia.quasato.purchase.activity.google

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.recorder.AppRouter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.isActivityFinished
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.live.network.GiftApi
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.purchase.R
import com.lorrenia.quasato.purchase.activity.base.throwable.GoogleDeviceLimitException
import com.lorrenia.quasato.purchase.dialog.OrderErrorDialogs
import com.lorrenia.quasato.purchase.network.PurchaseApi
import com.lorrenia.quasato.purchase.network.model.response.ProductResponse
import com.lorrenia.quasato.purchase.pay.base.PaymentProcessor
import com.lorrenia.quasato.purchase.pay.base.Product
import com.lorrenia.quasato.purchase.pay.google.GooglePay as GooglePayManager
import com.lorrenia.quasato.purchase.wallet.GoldManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class GoogleRechargePresenter(val activity: Activity) : GoogleRechargeContract.RechargePresenter<GoogleRechargeContract.RechargeView>(activity) {

    /**
     * True only while buildProductItems is mapping goods; product errors that arrive in that
     * window are not toasted.
     */
    private var parsingGoods = false
    /**
     * Set the first time a product has no store details and never cleared, so setIgnoreErrors is
     * called at most once per presenter.
     */
    private var skuUnavailable = false
    /**
     * Lazy, but the init block reads it during construction, so the manager is created together
     * with the presenter.
     */
    private val googlePayManager: GooglePayManager by lazy { GooglePayManager(activity) }

    override fun getViewClass(): Class<GoogleRechargeContract.RechargeView> {
        return GoogleRechargeContract.RechargeView::class.java
    }

    init {
        // Loading is shown from order start until the order is created or fails; on failure a
        // handled code returns early, otherwise a toast shows the code plus getErrorSuffix().
        googlePayManager.orderCallback = object : PaymentProcessor.OrderCallback {
            override fun onStart() {
                mView?.showLoading()
            }

            override fun onOrderCreated(orderId: Long) {
                mView?.hideLoading()
            }

            override fun onError(code: Int, msg: String?) {
                mView?.hideLoading()
                if (handleErrorCode(code)) return
                ToastUtils.showLong(ResourceUtils.getStringFormatted(R.string.purchase_recharge_fail, code) + getErrorSuffix())
            }
        }

        googlePayManager.productCallback = object : PaymentProcessor.ProductCallback {
            override fun onSuccess(product: Product) {}

            override fun onError(code: Int, msg: String?) {
                if (handleErrorCode(code)) return
                // Skips the generic toast while products are being parsed, so missing store
                // details during list building stay silent.
                if (!parsingGoods)
                    ToastUtils.showLong(ResourceUtils.getStringFormatted(R.string.purchase_recharge_fail, code) + getFailSuffix())
            }
        }

        // onSuccess keeps loading visible until onGoldAdded delivers the new balance; onError
        // offers a dialog whose positive button retries the last purchase and whose negative
        // button only dismisses.
        googlePayManager.goldCallback = object : PaymentProcessor.PurchaseCallback {
            override fun onSuccess(product: Product) {
                mView?.showLoading()
            }

            override fun onGoldAdded(product: Product, gold: Long) {
                mView?.hideLoading()
                mView?.showGold(gold)
            }

            override fun onError(code: Int, msg: String?) {
                mView?.hideLoading()

                // The dialog is shown only on a live activity; if it is finishing, the error only
                // hides the loading indicator.
                if (!activity.isActivityFinished()) {
                    val orderFailDialog = OrderErrorDialogs.createOrderFailDialog(activity, DialogInterface.OnClickListener { _, _ ->
                        googlePayManager.retryLastPurchase()
                    }, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    orderFailDialog.show()
                }
            }
        }
    }

    /**
     * Returns true when the code already got its own message, so callers skip the generic failure
     * toast; 114 is the only code handled here, and any other code returns false.
     */
    private fun handleErrorCode(code: Int): Boolean {
        var appeared = false
        when (code) {
            114 -> {
                ToastUtils.showLong(ResourceUtils.getString(R.string.recharge_failed_114))
                appeared = true
            }
        }
        return appeared
    }

    override fun onProductItemClick(model: GoogleProductAdapter.Model, expandInfo: PaymentProcessor.ExpandInfo?) {
        // A model with no server product id ends the click with no feedback; a missing store price
        // becomes 0.0 and a missing currency an empty string.
        val product = Product(model.bean.product ?: return, model.product?.priceValue ?: 0.0,
                model.product?.currency ?: "", model.bean.activity_name, model.bean.activity_tag)
        // When the manager is unavailable, no purchase starts and only a toast is shown.
        if (googlePayManager.isAvailable()) {
            googlePayManager.processPurchase(product, expandInfo)
        } else {
            ToastUtils.showLong(ResourceUtils.getString(R.string.purchase_google_service_wrong))
        }
    }

    override fun loadInitialData() {
        loadProducts()
        loadBanners()
        queryPurchases()
        // The statistics result and its errors are both ignored; on success the view is only
        // refreshed from GoldManager.gold.
        addDisposable(GiftApi.getStatistics().subscribe({ mView?.showGold(GoldManager.gold) }, {}))
    }

    fun loadProducts() {
        val disposable: Disposable = PurchaseApi.payApiService.getChargeProduct(AppRouter.getAppsFlyerUid(), AppRouter.getGaid())
                .flatMap(Function<ProductResponse, Observable<ProductResponse>> {
                    // Code 0 passes the response on, 10511 becomes GoogleDeviceLimitException for
                    // the error consumer, and any other value fails with the server's error_msg;
                    // the true flag delays errors.
                    when (it.dm_error) {
                        0 -> Observable.just(it)
                        10511 -> Observable.error(GoogleDeviceLimitException(it.dm_error, it.error_msg))
                        else -> Observable.error(Exception(it.error_msg))
                    }
                }, true)
                .map(::buildProductItems)
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(Consumer(::showProducts), Consumer { throwable ->
                    if (throwable is GoogleDeviceLimitException) {
                        // Any other failure, including network errors, goes to handleError with
                        // code -1 and the shared network message.
                        mView?.showMessage(ResourceUtils.getString(R.string.purchase_device_account_limit))
                    } else handleError(-1, PurchaseApi.net_error_msg)
                })
        addDisposable(disposable)
    }

    fun loadBanners() {
        val subscriber = object : ApiSubscriber<List<BannerBean>>() {
            override fun onSuccess(model: List<BannerBean>) {
                // An empty banner list leaves the view untouched, and API and network errors are
                // ignored as well.
                if (model.isEmpty()) {
                    return
                }
                mView?.showBanners(model)
            }

            override fun onFinish() {}
            override fun onApiError(code: Int, message: String?) {}
            override fun onNetworkError() {}
        }
        PurchaseApi.apiService.rechargeBanner
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    private fun buildProductItems(response: ProductResponse?): List<GoogleProductAdapter.Model> {
        val list = arrayListOf<GoogleProductAdapter.Model>()
        // A null response or null goods returns an empty list without touching parsingGoods.
        val gotList = response?.data?.goods ?: return list
        parsingGoods = true
        return gotList.map {
            val skuDetails = googlePayManager.getSkuDetails(it.product)
            if (skuDetails == null && !skuUnavailable) {
                skuUnavailable = true
                googlePayManager.setIgnoreErrors(skuUnavailable)
            }
            // The main text is diamonds minus extra_diamonds, e.g. 110 with 10 extra gives "100"
            // and "+10 " plus the bonus text. The price prefers the store's priceText, else
            // currency followed by price. The flag is true for any named activity except
            // FirstTimeCharge, compared ignoring case.
            GoogleProductAdapter.Model((it.diamonds - it.extra_diamonds).toString(), if (it.extra_diamonds > 0) "+" + it.extra_diamonds + " " + ResourceUtils.getString(R.string.purchase_recharge_bonus) else "",
                    skuDetails?.priceText ?: it.currency + it.price,
                    !it.activity_name.isNullOrEmpty() && !it.activity_name.equals("FirstTimeCharge", ignoreCase = true),
                    it, skuDetails)
        }.toMutableList().also { parsingGoods = false }
    }

    override fun detachView(retainInstance: Boolean) {
        // Releases the payment manager before the base class detaches the view.
        googlePayManager.release()
        super.detachView(retainInstance)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is passed to the manager unfiltered, whatever the request code.
        googlePayManager.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Runs on initial load and again from cleanup when the screen is destroyed.
     */
    fun queryPurchases() {
        googlePayManager.restorePurchases()
    }

    override fun onDestroy() {
        cleanup()
    }

    /**
     * 清理, 查询订单
     */
    private fun cleanup() {
        queryPurchases()
    }
}
