/*
 * Records a chosen user in the mention history off the main thread, then hands that user back to
 * the view on the main thread whether the write succeeded or failed. SaveHistoryAction wraps the
 * AtUserManager call as an Rx Action. The subscription is passed to addDisposable.
 */
package com.lorrenia.quasato.contentclassify.atuser.presenter

import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.contentclassify.atuser.AtUserBasePresenter
import com.lorrenia.quasato.contentclassify.atuser.component.AtUserComponent
import com.lorrenia.quasato.hashtag.AtUserManager
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class AtUserPresenter : AtUserBasePresenter() {

    override fun saveHistoryData(user: AtUserComponent.Model) {
        // Without an id there is nothing to record, so the user is handed back at once
        if (user.id.isNullOrBlank()) {
            view?.onUserChosen(user)
            return
        }

        // The write runs on the io scheduler, and the callbacks run on the main thread because
        // onUserChosen sets the activity result and finishes it.
        Completable.fromAction(SaveHistoryAction(user))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    // A failure is only logged, and the user is still returned, so the pick is not
                    // lost.
                    override fun onError(e: Throwable) {
                        LogUtils.errorWithCause("atUser saveHistoryData failed", e)
                        view?.onUserChosen(user)
                    }

                    override fun onComplete() {
                        LogUtils.debug("atUser saveHistoryData complete")
                        view?.onUserChosen(user)
                    }

                })
    }
}

/**
 * Records the user as the latest mention, so it leads the recommended list next time.
 */
class SaveHistoryAction(private val user: AtUserComponent.Model) : Action {
    override fun run() {
        // id is non-blank here, since saveHistoryData returns early for a null or blank id before
        // building this action.
        AtUserManager.recordAtUser(user.stageName, user.url, user.id)
    }
}
