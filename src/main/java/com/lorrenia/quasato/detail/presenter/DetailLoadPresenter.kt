package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.fragment.mvp.BasePresenter

abstract class DetailLoadPresenter : BasePresenter<DetailLoadView>() {
    /**
     * Sends the new bgm name for the attached DetailLoadView.
     */
    abstract fun renameBgm(name: String)
}
