/*
 * Turns purchase steps into analytics events: a click, a success sent to both AppsFlyer and
 * EventLogger, and a failure tagged with its stage. Each EventLogger event takes the top page and
 * source from StateManager.
 */
package com.lorrenia.quasato.purchase.pay.base

import com.appsflyer.AppsFlyerLib
import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger

class PurchaseLogger(private val platform: String) {

    fun logProductClick(product: Product) {
        EventLogger.getInstance().logEvent(StateManager.getInstance().topPageName, "click_product",
                product.productId, StateManager.getInstance().sourceName, null)
    }

    /**
     * AppsFlyer gets REVENUE, CURRENCY and CHANNEL; the EventLogger event repeats price and
     * currency with platform as label.
     */
    fun logPurchaseSuccess(priceValue: Double, currency: String) {
        val appsFlyerParams = HashMap<String, Any>()
        appsFlyerParams["REVENUE"] = priceValue
        appsFlyerParams["CURRENCY"] = currency
        appsFlyerParams["CHANNEL"] = platform
        AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "gift_purchase", appsFlyerParams)

        val params = HashMap<String, Any>()
        params["priceValue"] = priceValue
        params["currency"] = currency
        EventLogger.getInstance().logEvent(StateManager.getInstance().topPageName, "purchase_success", platform,
                StateManager.getInstance().sourceName, params)
    }

    /**
     * Values are stored as strings and a null msg becomes empty.
     */
    fun logPurchaseFailure(stage: String, code: Int, msg: String?, orderid: Long) {
        val params = HashMap<String, Any>()
        params["code"] = code.toString()
        params["msg"] = msg ?: ""
        params["orderid"] = orderid.toString()
        EventLogger.getInstance().logEvent(StateManager.getInstance().topPageName, "purchase_fail", stage,
                StateManager.getInstance().sourceName, params)
    }

}
