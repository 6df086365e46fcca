/*
 * Logs a failed feed cover load to two sinks, a Firebase Analytics event and the app's
 * EventLogger, both named feed_cover_failed and carrying the same url, from and exception values,
 * with the EventLogger call also tagged with the current top page name.
 */
package com.lorrenia.quasato.decoration

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.quasato.QuasaToApplication

object CoverFailureReporter {
    @JvmStatic
    fun reportCoverFailure(url: String?, exception: Throwable?, from: String) {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(QuasaToApplication.getAppContext())
        val bundleEvent = Bundle()
        val mapParams = HashMap<String, Any>()
        if (url != null) {
            try {
                // Keeps what follows the first slash: "cdn/x/a.jpg" becomes "x/a.jpg", while with
                // no slash indexOf gives -1, so "a.jpg" is kept whole.
                val index = url.indexOf('/')
                val key = url.substring(index + 1, url.length)
                bundleEvent.putString("url", key)
                mapParams["url"] = key
            } catch (e: Exception) {
            }
        }
        bundleEvent.putString("from", from)
        mapParams["from"] = from
        // A null exception is recorded under the name "unknown".
        val simpleName = if (exception == null) null else exception.javaClass.simpleName
        bundleEvent.putString("exception", if (simpleName == null) "unknown" else simpleName)
        mapParams["exception"] = if (simpleName == null) "unknown" else simpleName

        mFirebaseAnalytics.logEvent("feed_cover_failed", bundleEvent)

        EventLogger.getInstance().trackLoad(StateManager.getInstance().topPageName, "feed_cover_failed","", mapParams)
    }
}
