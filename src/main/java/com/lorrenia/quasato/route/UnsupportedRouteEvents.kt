/*
 * Sends Firebase Analytics events about an unsupported route. Each public log method logs an event
 * named by getUnsupportedRoute(), "not_support_route", with a single "action" parameter: "show",
 * "cancel" or "download".
 */
package com.lorrenia.quasato.route

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.lorrenia.quasato.QuasaToApplication

class UnsupportedRouteEvents {

    companion object {
        private var unsupportedRoute = "not_support_route"

        fun getUnsupportedRoute(): String {
            return unsupportedRoute
        }

        fun logShow() {
            logEvent(getUnsupportedRoute(), "show")
        }

        fun logCancel() {
            logEvent(getUnsupportedRoute(), "cancel")
        }

        fun logDownload() {
            logEvent(getUnsupportedRoute(), "download")
        }

        /**
         * Builds a new bundle and gets the analytics instance from the application context on
         * every call, so no Activity is needed.
         */
        private fun logEvent(type: String, action: String) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(QuasaToApplication.getAppContext())
            val bundle = Bundle()
            bundle.putString("action", action)
            mFirebaseAnalytics.logEvent(type, bundle)
        }
    }
}
