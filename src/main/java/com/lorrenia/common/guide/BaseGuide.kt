/*
 * Base for guides queued by level: it keeps Rx subscriptions to clear on dismissal and reports a
 * context change as show or hide to its visibility listener.
 */
package com.lorrenia.common.guide

import android.app.Activity
import android.content.Context
import com.lorrenia.common.utils.VisibilityListener
import com.lorrenia.framework.utils.ext.isActivityFinished
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseGuide(val level: Int) : Guide {

    private val disposables by lazy { CompositeDisposable() }

    var listener: VisibilityListener? = null

    fun addDisposable(dispose: Disposable) {
        disposables.add(dispose)
    }

    fun clearDisposables() {
        disposables.clear()
    }

    override fun onContextChanged(context: Context) {
        // A finished activity or any non-activity context counts as hidden, so the listener moves
        // on.
        if (context is Activity && context.isActivityFinished().not()) {
            listener?.onShow()
        } else {
            listener?.onHide()
        }
    }


}
