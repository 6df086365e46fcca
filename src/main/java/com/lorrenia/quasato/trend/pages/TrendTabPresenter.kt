/*
 * Loads one tab's trend feed using the category's callback. Title, source and page fall back to
 * main, and the tab type falls back to 0, when no category is set.
 */
package com.lorrenia.quasato.trend.pages

import com.lorrenia.quasato.interaction.picture.PictureApi
import com.lorrenia.quasato.trend.bean.TrendResponse
import com.lorrenia.quasato.trend.list.TrendListPresenter
import com.lorrenia.quasato.trend.tabchannel.TrendTabCategory
import com.lorrenia.quasato.uploader.util.AuthSigner
import io.reactivex.Observable

abstract class TrendTabPresenter : TrendListPresenter() {

    private var tabCategory: TrendTabCategory? = null

    /**
     * Must run before getDataObservable, or the request passes a null callback.
     */
    fun setTabCategory(tabCategory: TrendTabCategory?) {
        this.tabCategory = tabCategory
    }

    override fun getDataObservable(): Observable<TrendResponse> {
        val httpClient = PictureApi.httpClient
        return httpClient.getTrendTabFeed(tabCategory?.callback)
    }

    override fun getCacheKey(): String {
        // The elvis operator binds looser than plus, so the timestamp is used only when there is
        // no callback. Callback abc signs abc, while a null callback signs something like
        // 1700000000000.
        val signStr = tabCategory?.callback ?: "" + System.currentTimeMillis()
        // When signing returns null, the current millis string is the key, so that cache key
        // changes on every call.
        return AuthSigner.sign(signStr) ?: "" + System.currentTimeMillis()
    }

    override fun getTitle(): String {
        return tabCategory?.key ?: "main"
    }

    override fun getSource(): String? {
        return tabCategory?.key ?: "main"
    }

    override fun getPage(): String? {
        return tabCategory?.key ?: "main"
    }

    override fun getTabType(): Int {
        return tabCategory?.id ?: 0
    }
}
