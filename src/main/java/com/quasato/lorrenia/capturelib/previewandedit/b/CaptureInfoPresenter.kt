/*
 * Holds one CaptureInfo set from outside and loads it for the view off the main thread. Both load
 * paths share createCaptureInfoObservable, which runs PictureInfoCallable on the IO scheduler and
 * delivers on the main thread; they differ only in whether the result goes to showCaptureInfo or
 * showEditCaptureInfo. setCaptureInfo has to be called first, otherwise loading fails.
 */
package com.quasato.lorrenia.capturelib.previewandedit.b

import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.previewandedit.PictureEditPresenter
import com.lorrenia.framework.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CaptureInfoPresenter : PictureEditPresenter() {
    override fun loadCaptureInfo() {
        view?.showLoading(true)
        addDisposable(createCaptureInfoObservable()
            .subscribe({
                view?.showLoading(false)
                view?.showCaptureInfo(it)
            }, {
                view?.showLoading(false)
                ToastUtils.showShort(R.string.tip_unknown_error)
            }))
    }

    override fun reloadCaptureInfo() {
        view?.showLoading(true)
        addDisposable(createCaptureInfoObservable()
            .subscribe({
                view?.showLoading(false)
                view?.showEditCaptureInfo(it)
            }, {
                view?.showLoading(false)
                ToastUtils.showShort(R.string.tip_unknown_error)
            }))
    }

    /**
     * With no stored CaptureInfo this returns an error observable, so the subscriber hides loading
     * and shows the unknown-error toast instead of updating the view.
     */
    private fun createCaptureInfoObservable(): Observable<CaptureInfo> {
        // Read once into a local so the null check and the use see the same value.
        val data = captureInfo

        return data?.let {
            Observable.fromCallable(PictureInfoCallable(it.pictureInfo.items, it))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        } ?: Observable.error<CaptureInfo>(IllegalArgumentException())
    }

    private var captureInfo: CaptureInfo? = null

    override fun getCaptureInfo(): CaptureInfo? {
        return captureInfo
    }

    override fun setCaptureInfo(captureInfo: CaptureInfo?) {
        this.captureInfo = captureInfo
    }
}
