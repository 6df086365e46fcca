/*
 * Event that wraps one TrendPublishTweetViewModel under the name model.
 */
package com.lorrenia.quasato.trend.events

import com.lorrenia.quasato.trend.bean.TrendPublishTweetViewModel

class TrendModelEvent(val model: TrendPublishTweetViewModel)
