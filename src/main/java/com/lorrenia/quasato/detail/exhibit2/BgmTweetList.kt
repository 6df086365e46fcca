/*
 * Supplies a list presenter of tweets that use a background track, loaded from the given url
 * through BgmTweetLoader and turned into cards by BgmTweetConverter.
 */
package com.lorrenia.quasato.detail.exhibit2

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.bean.BgmTweetBean
import com.lorrenia.quasato.detail.bgm.BgmTweetLoader
import com.lorrenia.quasato.detail.presenter.DetailListPresenter
import com.lorrenia.quasato.message.adapter.NoMoreDataAdapter

class BgmTweetList(private val url: String, private val showNumber: Boolean) :
    DetailListPresenter<BgmTweetBean>(
        BgmTweetLoader(url),
        {
            BgmTweetConverter.toCardModel(it, showNumber)
        },
        null) {
    // Adds a single no-more-data row to the end of displayItems when hasMore is false; each such
    // call adds another row.
    fun appendEndMarker(hasMore: Boolean) {
        if (!hasMore) {
            displayItems.add(NoMoreDataAdapter.NoMoreDataModel(ResourceUtils.getString(R.string.no_more)))
        }
    }
}
