package com.lorrenia.quasato.util

import android.content.Context
import com.quavarex.griffin.Route
import com.quavarex.griffin.Griffin
import com.lorrenia.quasato.activity.RouteJumpActivity

object RouteInterceptor {
    /**
     * The table passed in and every entry from its getChildren() share the same needLogin flag.
     */
    private val needLoginRoutes = hashMapOf<Route, Boolean>()

    fun registerRoute(routeTable: Route, needLogin: Boolean) {
        needLoginRoutes[routeTable] = needLogin
        routeTable.getChildren()?.forEach { needLoginRoutes[it] = needLogin }
        Griffin.register(routeTable)
    }

    fun openRoute(context: Context, url: String, requestCode: Int?, params: Map<String, Any?>?): Boolean {
        val result = Griffin.match(url)
        val routeTable = result?.first
        // A URL with no matching table, or a table that was never registered, opens without the
        // login gate.
        val needLogin = if (routeTable != null) needLoginRoutes[routeTable] else false
        if (needLogin == true) {
            // Routes that need login are opened only after RouteJumpActivity has run
            RouteJumpActivity.start(context, Runnable {
                // This open runs later and uses the caller's context.
                Griffin.open(context, url, null, requestCode, params)
            })
        } else {
            Griffin.open(context, url, null, requestCode, params)
        }
        // This reports whether the URL matched a table, not whether it was opened.
        return result?.first != null
    }
}
