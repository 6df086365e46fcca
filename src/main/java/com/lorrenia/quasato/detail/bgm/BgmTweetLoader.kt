/*
 * Loads pages of BGM aggregate items through the app's API client and passes each response through
 * OriginalTweetMerger. The first page uses the URL given to the constructor; later pages use the
 * URL the caller passes in.
 */
package com.lorrenia.quasato.detail.bgm

import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.detail.bean.BgmOriginalBean
import com.lorrenia.quasato.detail.bean.BgmTweetBean
import com.lorrenia.quasato.general.page.PageDataSource
import io.reactivex.Observable

class BgmTweetLoader(private var urlFirst: String) : PageDataSource<BgmTweetBean> {

    /**
     * The client is looked up only when loadPage first runs.
     */
    private val httpClient by lazy { QuasaToApplication.getApplicationComponent().provideApiClient() }
    /**
     * When isFirst is true, url is ignored; args is never read.
     */
    override fun loadPage(isFirst: Boolean, url: String?, vararg args: Any): Observable<BgmOriginalBean> {
        val observable = (if (isFirst) {
            httpClient.apiService.bgmAggregateListMore(urlFirst)
        } else {
            httpClient.apiService.bgmAggregateListMore(url)
        }).map(OriginalTweetMerger)
        return observable
    }

}
