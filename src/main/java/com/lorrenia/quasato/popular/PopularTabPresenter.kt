/*
 * Inherits TrendTabFeedPresenter unchanged, adding or overriding nothing.
 */
package com.lorrenia.quasato.popular

import com.lorrenia.quasato.trend.feed.TrendTabFeedPresenter

class PopularTabPresenter : TrendTabFeedPresenter() {

}
