package com.lorrenia.quasato.util

import android.content.Context
import com.quavarex.a.a_2
import com.quavarex.a.b_2
import com.lorrenia.framework.App
import com.lorrenia.quasato.activity.RouteJumpActivity

object RouteInterceptor {
    /**
     * The table passed in and every entry from its d() share the same needLogin flag.
     */
    private val needLoginRoutes = hashMapOf<a_2, Boolean>()

    fun registerRoute(routeTable: a_2, needLogin: Boolean) {
        needLoginRoutes[routeTable] = needLogin
        routeTable.d()?.forEach { needLoginRoutes[it] = needLogin }
        b_2.a(routeTable)
    }

    fun openRoute(context: Context, url: String, requestCode: Int?, params: Map<String, String>?): Boolean {
        val result = b_2.a(url)
        val routeTable = result?.first
        // A URL with no matching table, or a table that was never registered, opens without the
        // login gate.
        val needLogin = if (routeTable != null) needLoginRoutes[routeTable] else false
        if (needLogin == true) {
            // Routes that need login are opened only after RouteJumpActivity has run
            RouteJumpActivity.start(context, Runnable {
                // This open runs later and uses the application context instead of the caller's
                // context.
                b_2.a(App.INSTANCE, url, null, requestCode, params)
            })
        } else {
            b_2.a(context, url, null, requestCode, params)
        }
        // This reports whether the URL matched a table, not whether it was opened.
        return result?.first != null
    }
}
