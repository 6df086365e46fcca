/*
 * When routes are registered, sends links that match the library, joincollab and recording
 * patterns to NotSupportRouteActivity, each with false as the second argument to
 * RouteInterceptor.registerRoute.
 */
package com.lorrenia.quasato.common.state

import com.quavarex.griffin.Route
import com.lorrenia.quasato.activity.NotSupportRouteActivity
import com.lorrenia.quasato.util.RouteInterceptor

/**
 * 不支持Routes
 */
class UnsupportedRoutesState : AppRouteHandler() {

    override fun onRoutesRegistered() {

        RouteInterceptor.registerRoute(Route("^/library", NotSupportRouteActivity::class.java), false)
        RouteInterceptor.registerRoute(Route("^/joincollab/?", NotSupportRouteActivity::class.java), false)
        //录音
        RouteInterceptor.registerRoute(Route("^/recording?", NotSupportRouteActivity::class.java), false)
    }
}
