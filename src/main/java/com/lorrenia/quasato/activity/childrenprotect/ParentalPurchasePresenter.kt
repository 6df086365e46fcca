/*
 * Runs a single Google Play product purchase and then reports it to the server. startPurchase
 * picks the product id for the app variant and checks Play services. It then fetches the SKU
 * details through an Observable and calls processPurchase on the GooglePay manager. The callbacks
 * set in init drive the progress dialog, toasts and the retry dialog. A successful product
 * callback sets purchased and calls checkBuyStatus. When the server accepts, the age-verify flag
 * is cleared and the view navigates. purchased is shared by the callbacks and startPurchase, so
 * later clicks skip buying. The manager is released in detachView.
 */
package com.lorrenia.quasato.activity.childrenprotect

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.anjlab.android.iab.v3.SkuDetails
import com.google.android.gms.common.ConnectionResult
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.isActivityFinished
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.purchase.dialog.OrderErrorDialogs
import com.lorrenia.quasato.purchase.pay.base.PaymentProcessor
import com.lorrenia.quasato.purchase.pay.base.Product
import com.lorrenia.quasato.purchase.pay.google.GooglePay as GooglePayManager
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.model.ChildBuyStatusModel
import com.lorrenia.quasato.user.network.ApiServiceHolder
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import com.google.android.gms.common.GoogleApiAvailability as GmsAvailability

class ParentalPurchasePresenter(private val activity: Activity) : PurchaseContract.PurchasePresenter() {

    // Set once the product is bought; later clicks only re-check the buy status
    private var purchased: Boolean = false

    /**
     * init reads this delegate straight away, so the manager is in practice built while the
     * presenter is constructed.
     */
    private val googlePayManager: GooglePayManager by lazy { GooglePayManager(activity) }

    init {
        // Progress is shown when an order starts and hidden once the order id arrives or the order
        // fails.
        googlePayManager.orderCallback = object : PaymentProcessor.OrderCallback {
            override fun onStart() {
                view?.showProgress()
            }

            override fun onOrderCreated(orderId: Long) {
                view?.hideProgress()
            }

            override fun onError(code: Int, msg: String?) {
                // The error code is formatted into the failure string, and plusSign is appended.
                ToastUtils.showLong(ResourceUtils.getStringFormatted(R.string.purchase_recharge_fail, code) + plusSign)
                view?.hideProgress()
            }
        }

        googlePayManager.productCallback = object : PaymentProcessor.ProductCallback {
            override fun onSuccess(product: Product) {
                purchased = true
                checkBuyStatus()
            }

            override fun onError(code: Int, msg: String?) {
                // Code 114 with a message shows only that text and leaves purchased as it was. Any
                // other error clears purchased, so the next click goes through querySkuDetails
                // again.
                if (code == 114 && msg != null) {
                    ToastUtils.showLong(msg)
                } else {
                    purchased = false
                    ToastUtils.showLong(ResourceUtils.getStringFormatted(R.string.purchase_recharge_fail, code) + plusSign)
                }
            }
        }
        googlePayManager.goldCallback = object : PaymentProcessor.PurchaseCallback {
            override fun onSuccess(product: Product) {
                view?.showProgress()
            }

            override fun onGoldAdded(product: Product, gold: Long) {
                view?.hideProgress()
            }

            override fun onError(code: Int, msg: String?) {
                view?.hideProgress()
                // The dialog is only created while the activity is still alive. Its first button
                // repeats the last purchase and its second just closes it.
                if (!activity.isActivityFinished()) {
                    val mDialog = OrderErrorDialogs.createOrderFailDialog(activity, DialogInterface.OnClickListener { _, _ -> googlePayManager.retryLastPurchase() }, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    mDialog.show()
                }
            }
        }

    }

    override fun getViewClass(): Class<out BaseView> {
        return PurchaseContract.PurchaseView::class.java
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        googlePayManager.handleActivityResult(requestCode, resultCode, data)
    }

    override fun startPurchase() {
        // If the buy succeeded but the server report did not, a click only repeats checkBuyStatus
        // and does not charge again.
        if (purchased) {
            checkBuyStatus()
        } else {
            querySkuDetails()
        }
    }

    override fun detachView(retainInstance: Boolean) {
        // The manager is released before the base detach runs.
        googlePayManager.release()
        super.detachView(retainInstance)
    }

    private fun checkBuyStatus() {
        val subscriber = object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(model: ApiResponse?) {
                // The response body is ignored. Only the cached user model, if present, has its
                // age-verify flag cleared before the view navigates.
                UserPrefs.userModel?.apply { isNeedAgeVerify = false }
                view?.navigateAfterPurchase()
            }

            override fun onFinish() {
                view?.hideProgress()
            }

            // API and network errors are dropped without a message. Progress is hidden in
            // onFinish.
            override fun onApiError(code: Int, message: String) = Unit
            override fun onNetworkError() = Unit
        }

        view?.showProgress()
        ApiServiceHolder.instance.api.buyStatus(ChildBuyStatusModel(1))
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(subscriber)
        // The request's disposable is registered with the presenter so it is tracked with the
        // presenter's other subscriptions.
        addDisposable(subscriber.disposable)
    }

    private fun querySkuDetails() {
        val productId = getProductId()
        // A null product id and missing Play services both end in the same "service wrong" toast.
        if (productId != null && GmsAvailability.getInstance().isGooglePlayServicesAvailable(App.INSTANCE) == ConnectionResult.SUCCESS) {
            Observable.create<SkuDetails> {
                // The details lookup runs inside Observable.create, so the composed transformer
                // picks its thread. An interrupt turns into null and then into onError.
                val details = try {
                    googlePayManager.getSkuDetails(productId)
                } catch (ignore: InterruptedException) {
                    null
                }
                if (details == null) {
                    // Each emission checks isDisposed, so nothing is delivered after the
                    // subscription is disposed.
                    if (!it.isDisposed) {
                        it.onError(Throwable("get sku details null"))
                    }
                } else {
                    if (!it.isDisposed) {
                        it.onNext(details)
                        it.onComplete()
                    }
                }
            }.compose(CacheTransformers.ioMainTransformer()).subscribe(object : Observer<SkuDetails> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: SkuDetails) {
                    googlePayManager.setIgnoreErrors(true)
                    if (googlePayManager.isAvailable()) {
                        // The fetched details only gate this call. The item bought is a new
                        // Product built from productId.
                        googlePayManager.processPurchase(Product(productId))
                    } else {
                        ToastUtils.showLong(ResourceUtils.getString(R.string.purchase_google_service_wrong))
                    }
                }

                override fun onError(t: Throwable) {
                    ToastUtils.showLong(ResourceUtils.getString(R.string.purchase_google_service_wrong))
                }

                override fun onComplete() {
                }
            })
        } else {
            ToastUtils.showLong(ResourceUtils.getString(R.string.purchase_google_service_wrong))
        }

    }

    private fun getProductId(): String? {
        // The first matching variant flag wins. If no flag matches, the result is null and no
        // purchase starts.
        return when {
            AppConfig.instance.isProduct -> "com_quasato_quasato_60"
            AppConfig.instance.isTheVoice -> "com_quasato_thevoice_60"
            AppConfig.instance.isSargam -> "google_sargam_coins_60"
            AppConfig.instance.isSuaraku -> "google_suaraku_coins_60"
            else -> null
        }
    }


}
