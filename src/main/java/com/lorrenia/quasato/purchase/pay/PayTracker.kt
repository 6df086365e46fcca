/*
 * Reports a completed purchase to AppsFlyer as a purchase event carrying revenue, content type,
 * content id and currency; coinsType and vipType are content-type values for callers to pass.
 */
package com.lorrenia.quasato.purchase.pay

import com.appsflyer.AppsFlyerLib
import com.lorrenia.framework.App

import java.util.HashMap

object PayTracker {

    val coinsType = "coins"
    val vipType = "vip"

    fun trackPurchase(contentType: String, revenue: Double, contentId: String, currency: String) {
        try {
            val eventValue = HashMap<String, Any>()
            eventValue["af_revenue"] = revenue
            eventValue["af_content_type"] = contentType
            eventValue["af_content_id"] = contentId
            eventValue["af_currency"] = currency
            AppsFlyerLib.getInstance().trackEvent(App.INSTANCE.applicationContext, "af_purchase", eventValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
