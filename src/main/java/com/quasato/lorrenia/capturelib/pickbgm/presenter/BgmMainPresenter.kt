/*
 * Requests the BGM tab configuration, maps the returned ChaosBean list into SubListEntity tabs
 * through ChaosMapper and passes them to the view's showTabs. An API error and a network error
 * both fall back to the view's empty state rather than an error screen.
 */
package com.quasato.lorrenia.capturelib.pickbgm.presenter

import com.quasato.lorrenia.capturelib.network.CaptureApiHolder
import com.quasato.lorrenia.capturelib.pickbgm.containertype.ChaosMapper
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmTabPresenter
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.general.bean.ChaosBean
import com.lorrenia.quasato.general.entity.SubListEntity

/**
 * 加载Bgm 的tab 配置
 */
class BgmMainPresenter : BgmTabPresenter() {
    override fun loadTabs() {
        val callback = object : ApiSubscriber<List<SubListEntity<*>>>() {
            override fun onSuccess(model: List<SubListEntity<*>>) {
                view?.showTabs(model)
            }

            override fun onFinish() {
            }

            override fun onApiError(code: Int, message: String) {
                view?.showEmpty()
            }

            override fun onNetworkError() {
                view?.showEmpty()
            }
        }
        CaptureApiHolder.captureApi.getBgmMainData()
            .compose(CacheTransformers.ioMainTransformer<List<ChaosBean>>())
            .map(ChaosMapper())
            .subscribe(callback)
        // The request is registered with the presenter's disposables so it can be cancelled
        // together with the others.
        addDisposable(callback.disposable)
    }

}
