/*
 * Defines the contract between the recharge screen and its presenter. The view adds banner and
 * gold display to PurchaseContract.View2, and the presenter adds hooks to BasePresenter for
 * product clicks, activity results and destroy, which the screen must forward to it.
 */
package com.lorrenia.quasato.purchase.activity.google

import android.content.Context
import android.content.Intent
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.purchase.activity.base.PurchaseContract
import com.lorrenia.quasato.purchase.pay.base.PaymentProcessor

class GoogleRechargeContract {
    interface RechargeView : PurchaseContract.View2 {
        fun showBanners(banners: List<BannerBean>)
        fun showGold(gold: Long)
    }

    abstract class RechargePresenter<V : GoogleRechargeContract.RechargeView>(context: Context) : PurchaseContract.BasePresenter<V>(context) {
        /**
         * 点击产品
         *
         * @param productModel [GoogleProductAdapter.Model]
         */
        abstract fun onProductItemClick(productModel: GoogleProductAdapter.Model, info: PaymentProcessor.ExpandInfo? = null)
        abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        abstract fun onDestroy()
    }
}
