/*
 * Routes an album result to a capture-publish deep link chosen by a tab index and passes the
 * request code along. params[0] must be an Int request code and params[1] an Int tab; if either is
 * missing or not an Int, the handler returns without routing.
 */
package com.quasato.lorrenia.capturelib

import android.app.Activity
import android.os.Bundle
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.photoalbum.callback.AlbumResultHandler

class GalleryRouteHandler : AlbumResultHandler {

    override fun handle(activity: Activity, data: Bundle?, vararg params: Any?) {
        val requestCode = params.getOrNull(0)
        val tab = params.getOrNull(1)

        if (requestCode == null || requestCode !is Int) {
            return
        }

        if (tab == null || tab !is Int) {
            return
        }

        val routeParams = mutableMapOf<String, String>()
        routeParams["key_request_code"] = requestCode.toString()
        routeParams["KEY_SOURCENAME"] = "gallery"

        // Tab 0 and any unknown tab open the default link, 1 the video link and 2 the mode-2 link.
        val url = when {
            tab == 0 -> DeepLinks.builder.publishCaptureDefault(false)
            tab == 1 -> DeepLinks.builder.publishCaptureVideo(false)
            tab == 2 -> DeepLinks.builder.publishCaptureMode2(false)
            else -> DeepLinks.builder.publishCaptureDefault(false)
        }
        UrlRouter.openUrlWithParams(activity, url, requestCode, routeParams)

    }
}
