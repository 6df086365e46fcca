/*
 * Defines the MVP pair for the purchase screen. The view shows and hides progress and navigates
 * after purchase. The presenter base declares startPurchase and activity-result handling, and it
 * shares plusSign with subclasses for toast text.
 */
package com.lorrenia.quasato.activity.childrenprotect

import android.content.Intent
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

class PurchaseContract {

    interface PurchaseView : BaseView {
        fun showProgress()

        fun hideProgress()

        fun navigateAfterPurchase()
    }


    abstract class PurchasePresenter : BasePresenter<PurchaseView>() {
        val plusSign = "+"
        private val minusSign = "-"
        private val multiplySign = "x"

        abstract fun startPurchase()

        abstract fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }
}
