/*
 * Loads one trend tab's feed. The tab category set from outside selects the request callback, the
 * cache key, and the page, tag and source names, which fall back to main when there is no
 * category.
 */
package com.lorrenia.quasato.trend.feed

import com.lorrenia.quasato.interaction.picture.PictureApi
import com.lorrenia.quasato.trend.bean.TrendResponse
import com.lorrenia.quasato.trend.tabchannel.TrendTabCategory
import com.lorrenia.quasato.uploader.util.AuthSigner
import io.reactivex.Observable

abstract class TrendTabFeedPresenter: TrendFeedPresenter() {

    private var tabCategory: TrendTabCategory? = null

    fun setTabCategory(tabCategory: TrendTabCategory?) {
        this.tabCategory = tabCategory
    }

    fun getLoadingMoreModel(): TrendTabCategory? {
        return tabCategory
    }

    override fun createDataObservable(): Observable<TrendResponse> {
        val httpClient = PictureApi.httpClient
        // Without a category, the callback is passed as null.
        return httpClient.getTrendTabFeed(tabCategory?.callback)
    }

    override fun getCacheKey(): String {
        // With no callback, the key is the current time, so the cache key changes on every call
        // and a cached result is never found again.
        val key = tabCategory?.callback?:System.currentTimeMillis().toString()
        return AuthSigner.sign(key)?:System.currentTimeMillis().toString()
    }

    override fun getPageTag(): String {
        return tabCategory?.key ?: "main"
    }

    override fun getPage(): String {
        return tabCategory?.key ?: "main"
    }

    override fun getSource(): String {
        return tabCategory?.key ?: "main"
    }
}
