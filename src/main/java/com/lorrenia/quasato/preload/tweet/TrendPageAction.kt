/*
 * Adapts operation-card callbacks: URLs go to UrlRouter, and show and click maps go to
 * TrendLogger's card and sub-item loggers with the page and source names given at construction.
 */
package com.lorrenia.quasato.preload.tweet

import android.content.Context
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.trend.adapter3.OperationDelegate
import com.lorrenia.quasato.trend.TrendLogger

class TrendPageAction(pageName: String?, sourceName: String?) : OperationDelegate.OperationListener {
    /**
     * Copied from the constructor in init, so null is possible.
     */
    private var pageName: String? = ""
    private var sourceName: String? = ""

    init {
        this.pageName = pageName
        this.sourceName = sourceName
    }

    override fun openUrl(ctx: Context, url: String) {
        url?.let {
            UrlRouter.openUrl(ctx, it)
        }
    }

    override fun logShow(params: Map<String, Any?>) {
        TrendLogger.logCardData(params, pageName, sourceName)
    }

    override fun logClick(params: Map<String, Any?>) {
        TrendLogger.logSubItem(params, pageName, sourceName)
    }
}
