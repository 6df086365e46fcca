/*
 * Defines the contract between the payment screen and its presenter: PayView lists what a
 * presenter may ask the screen to do, and PayPresenter lists the purchase operations the screen
 * can trigger. The companion holds the integer message codes passed to PayView.showMessage along
 * with a few product-type strings. The codes are private and reachable only through getters, so
 * callers compare an incoming code against getMsg values, as PayBaseActivity.showMessage does.
 */
package com.lorrenia.quasato.pay

import android.app.Activity
import android.content.Intent
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.bean.RechargeInfo
import java.util.HashMap

class PayContract {
    interface PayView : BaseView {
        fun showRechargeInfo(rechargeInfo: RechargeInfo)

        fun showLoading(show: Boolean)

        fun showMessage(dialogMsg: Int)

        /**
         * Declared nullable, although PayBaseActivity always returns itself.
         */
        fun getActivity(): Activity?
    }

    abstract class PayPresenter : BasePresenter<PayView>() {
        abstract fun consumePurchase(sessionOrderId: String, sku: String)
        abstract fun buyProduct(productId: String)
        abstract fun submitOrder(orderId: String, sku: String, isRecover: Boolean)
        /**
         * Returning true tells the activity the result was handled, so its superclass never sees
         * it.
         */
        abstract fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean

        abstract fun retryConnect()

        abstract fun retryPay()

        abstract fun reconnect()

        abstract fun retryVerify()

        abstract fun getTrackParams(): HashMap<String, Any>
    }

    companion object {
        /**
         * Each code is a distinct small integer; showMessage tells the dialogs apart only by
         * comparing against these values.
         */
        private val MSG_NO_GOOGLE_PLAY = 0
        private val MSG_CONNECT_FAILED = 1
        private val MSG_PAY_FAILED = 2
        private val MSG_PAY_SUCCESS_RETRY = 3
        private val MSG_RESERVED = 4
        private val MSG_SUBSCRIBE_SUCCESS = 5
        private val MSG_PAY_SUCCESS_RETRY_VIP = 6
        private val MSG_JOIN_VIP = 7

        fun getMsgNoGooglePlay(): Int {
            return MSG_NO_GOOGLE_PLAY
        }

        fun getMsgConnectFailed(): Int {
            return MSG_CONNECT_FAILED
        }

        fun getMsgPayFailed(): Int {
            return MSG_PAY_FAILED
        }

        fun getMsgPaySuccessRetry(): Int {
            return MSG_PAY_SUCCESS_RETRY
        }

        fun getMsgSubscribeSuccess(): Int {
            return MSG_SUBSCRIBE_SUCCESS
        }

        fun getMsgPaySuccessRetryVip(): Int {
            return MSG_PAY_SUCCESS_RETRY_VIP
        }

        fun getMsgJoinVip(): Int {
            return MSG_JOIN_VIP
        }

        /**
         * Only defaultProductType and vipSongsType can be read outside the companion; the other
         * strings are private.
         */
        val defaultProductType = "normal"
        private val SOURCE_INVITE = "invite"
        val vipSongsType = "vip_songs"
        private val VIP_NO_ADS_TYPE = "vip_no_ads"
        private val VIP_FILTERS_TYPE = "vip_filters"
    }
}
