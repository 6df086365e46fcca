package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.fragment.mvp.BasePresenter

abstract class DetailLoadPresenter : BasePresenter<DetailLoadView>() {
    /**
     * Loads one tweet by id for the attached DetailLoadView.
     */
    abstract fun loadTweet(tweetId: String)
}
