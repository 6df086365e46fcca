/*
 * Event wrapping a TrendPublishTweetViewModel, shaped like TrendModelEvent but a distinct type.
 */
package com.lorrenia.quasato.trend.events

import com.lorrenia.quasato.trend.bean.TrendPublishTweetViewModel

class TrendModelSelectEvent(val model: TrendPublishTweetViewModel)
