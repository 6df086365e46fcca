/*
 * Wraps the presenter's createModel as an (index, container) function for mapIndexed; a null model
 * lets the caller drop that item.
 */
package com.lorrenia.quasato.detail.exhibit2

import com.lorrenia.quasato.detail.exhibit.ExhibitAdapter
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean

class ExhibitItemMapper(private val listCallback: ExhibitListCallback) : Function2<Int, TweetContainerBean, ExhibitAdapter.ExhibitModel?> {

    override fun invoke(index: Int, container: TweetContainerBean): ExhibitAdapter.ExhibitModel? {
        return listCallback.presenter.createModel(index, container)
    }
}
