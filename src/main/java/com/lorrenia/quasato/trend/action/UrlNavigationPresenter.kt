/*
 * Serves hot-topic cards: it opens tapped URLs through UrlRouter and reports clicks and exposures
 * to TrendLogger with the construction-time pageName and sourceName.
 */
package com.lorrenia.quasato.trend.action

import android.content.Context
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.trend.TrendLogger
import com.lorrenia.quasato.trend.adapter4.HotTopicAdapterHolder

class UrlNavigationPresenter(pageName: String?, sourceName: String?, httpClient: ApiClient) : HotTopicAdapterHolder.Interaction {

    private val httpClient: ApiClient
    private var pageName: String? = ""
    private var sourceName: String? = ""

    init {
        this.pageName = pageName
        this.sourceName = sourceName
        this.httpClient = httpClient
    }


    override fun onOpenUrl(ctx: Context, url: String?){
        // A null URL is ignored, with nothing opened or logged.
        if(url != null){
            UrlRouter.openUrl(ctx,url)
        }
    }

    override fun onItemClicked(params: Map<String, Any?>) {
        // The raw parameter map is passed through unchanged together with the page and source.
        TrendLogger.logSubItem(params, pageName, sourceName)
    }

    override fun onItemShown(containerType: String?, containerId: String?) {
        TrendLogger.postCardLog(containerType, containerId, pageName, sourceName)
    }
}
