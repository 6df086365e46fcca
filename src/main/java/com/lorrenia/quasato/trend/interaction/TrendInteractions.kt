package com.lorrenia.quasato.trend.interaction

import com.lorrenia.quasato.trend.action.TrendActionHandler
import com.lorrenia.quasato.trend.action.TrendActionPresenter
import com.lorrenia.quasato.trend.action.TrendItemPresenter
import com.lorrenia.quasato.trend.action.TrendTweetPresenter

/*
 * The names the search results use for the trend card handlers that trend/action holds: music cards
 * (audio and video), image, video and text posts.
 */
typealias TrendTweetMusicInteractionImpl<M> = TrendTweetPresenter<M>

typealias TrendTweetImageInteractionImpl = TrendActionPresenter

typealias TrendTweetVideoInteractionImpl = TrendActionHandler

typealias TrendTweetTextInteractionImpl = TrendItemPresenter
