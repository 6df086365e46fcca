/*
 * Renames a background-music entry for a DetailLoadView. renameBgm sends bgmId and the new name to
 * the server, shows loading while the request runs and reports the result to the view. The
 * inProgress flag makes repeated calls return at once until the callback's onFinish clears it.
 */
package com.lorrenia.quasato.detail.exhibit2

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.detail.bean.ModifyBgmReqBean
import com.lorrenia.quasato.detail.presenter.DetailLoadPresenter
import com.lorrenia.quasato.detail.presenter.DetailLoadView

class BgmNamePresenter(private var bgmId: Long) : DetailLoadPresenter() {
    override fun getViewClass(): Class<out DetailLoadView> = DetailLoadView::class.java

    val httpClient: HttpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }

    /**
     * renameBgm sets this before the request and onFinish resets it; while it is true, further
     * renames are ignored.
     */
    private var inProgress = false
    fun setInProgress(value: Boolean) {
        inProgress = value
    }

    override fun renameBgm(name: String) {
        // 在进行中禁止再次点击
        if (inProgress) return
        inProgress = true
        val callback = object : ApiSubscriber<ApiResponse>() {
            override fun onSuccess(model: ApiResponse) {
                // The view receives the submitted name only after the server accepts it.
                view?.submitName(name)
            }

            override fun onFinish() {
                setInProgress(false)
                // This runs in onFinish rather than onSuccess, so the loading dialog is dismissed
                // whether or not the rename succeeds.
                view?.dismissLoading()
            }

            // A null message falls back to a generic unknown-error string; otherwise the server's
            // text is shown as a toast.
            override fun onApiError(code: Int, message: String?) {
                if (message == null) {
                    view?.showToast(ResourceUtils.getString(R.string.tip_unknown_error))
                } else {
                    view?.showToast(message)
                }
            }

            override fun onNetworkError() {
                view?.showToast(ResourceUtils.getString(R.string.network_error_tips))
            }

        }
        // The loading state shown here is dismissed in the callback's onFinish.
        view?.showLoading()
        httpClient.apiService.editBgmName(ModifyBgmReqBean(bgmId, name))
            .compose(CacheTransformers.ioMainTransformer())
            .subscribe(callback)
        addDisposable(callback.disposable)
    }
}
