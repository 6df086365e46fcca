/*
 * Runs filter loading, theme loading and selection updates on an I/O thread with RxJava and
 * delivers the result to the view on the main thread. All three methods build the same pipeline:
 * wrap a Callable, subscribe on Schedulers.io(), observe on the main thread, then pass either the
 * item list or the error to the view. Each subscription is registered through addDisposable from
 * the base class.
 */
package com.quasato.lorrenia.capturelib.capture.ui.ditto

import com.quasato.lorrenia.capturelib.capture.BaseFilterPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FilterPresenter : BaseFilterPresenter() {

    override fun loadFilters(currentSelectId: Int) {
        // view is read with a safe call, so a result arriving while it is null is dropped.
        addDisposable(Observable.fromCallable(FilterLoader(currentSelectId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { models ->
                            view?.showFilters(models)
                        },
                        { throwable ->
                            view?.showError(throwable)
                        }
                ))
    }

    /**
     * Theme items go through showFilters, the same view method that receives filter items.
     */
    override fun loadThemes(currentSelectId: Int) {
        addDisposable(Observable.fromCallable(ThemeLoader(currentSelectId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { models -> view?.showFilters(models) },
                        { throwable -> view?.showError(throwable) }
                ))
    }

    override fun updateSelection(
            data: List<Any>,
            selectId: Int
    ) {
        // SelectionUpdater changes the given list in place on the I/O thread, and the same list
        // object is what reaches showFilters.
        addDisposable(Observable.fromCallable(SelectionUpdater(data, selectId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { models -> view?.showFilters(models) },
                        { throwable -> view?.showError(throwable) }
                ))
    }

}
