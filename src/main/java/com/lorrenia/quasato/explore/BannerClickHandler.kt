/*
 * Opens a tapped banner's url and logs banner click and show events with the banner id, tagged
 * with the page and source names given at construction.
 */
package com.lorrenia.quasato.explore

import android.content.Context
import android.support.v4.util.ArrayMap
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.activity.WebViewActivity
import com.lorrenia.quasato.explore.adapter.BannerAdapter
import com.lorrenia.quasato.general.bean.BannerBean

class BannerClickHandler(private val pageName: String, private val sourceName: String) : BannerAdapter.BannerListener {

    override fun onBannerOpen(ctx: Context, model: BannerBean) {
        // A null url goes to the router as an empty string, and the static activity id is assigned
        // before routing starts.
        val url = model.url ?: ""
        WebViewActivity.webViewActId = model.activityId
        UrlRouter.openUrl(ctx, url)
        val map = ArrayMap<String, Any>(1)
        map["banner_id"] = model.id
        EventLogger.getInstance().trackClick(pageName, "banner", sourceName, map)
    }

    override fun onBannerAction(model: BannerBean) {
        val map = ArrayMap<String, Any>(1)
        map["banner_id"] = model.id
        EventLogger.getInstance().trackShow(pageName, "banner", sourceName, map)
    }

}
