/*
 * Marker view interface that adds nothing to BaseView.
 */
package com.lorrenia.quasato.detail.tweetdetail

import com.lorrenia.framework.fragment.mvp.BaseView

interface TweetDetailStateView : BaseView
