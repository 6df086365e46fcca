/*
 * A dialog-capable base fragment. On attach it applies the app locale and reads the SOURCE and
 * PAGE strings from its arguments. When logEnabled is true, it logs each lifecycle callback under
 * its simple class name. Subclasses register RxJava subscriptions through addDisposable, and these
 * are all disposed together in onDestroy. After the view is destroyed, the fragment is handed to
 * LeakMonitor.
 */
package com.lorrenia.framework.base

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.text.TextUtils
import android.view.View
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.SystemUtils
import com.lorrenia.framework.utils.performance.LeakMonitor
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseFragment : AppCompatDialogFragment() {
    private var logEnabled: Boolean = false
    private var disposables: CompositeDisposable? = null
    /**
     * The simple class name of the concrete subclass, not BaseFragment, so the log lines name the
     * real screen.
     */
    private val tag = this.javaClass.simpleName
    private var source: String? = ""
    private var page: String? = ""
    public override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before any view is inflated, so resources loaded later use the app locale.
        SystemUtils.applyAppLocale(context)
        arguments?.let {
            source = it.getString("SOURCE")
            page = it.getString("PAGE")
            if (!TextUtils.isEmpty(source) && TextUtils.isEmpty(page)) {
                // a source without a page is tolerated
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (logEnabled) {
            LogUtils2.info(tag, "onCreate")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (logEnabled) {
            LogUtils2.info(tag, "onViewCreated")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (logEnabled) {
            LogUtils2.info(tag, "onActivityCreated")
        }
    }

    override fun onStart() {
        super.onStart()
        if (logEnabled) {
            LogUtils2.info(tag, "onStart")
        }
    }

    override fun onResume() {
        super.onResume()
        if (logEnabled) {
            LogUtils2.info(tag, "onResume")
        }
    }

    override fun onPause() {
        if (logEnabled) {
            LogUtils2.info(tag, "onPause")
        }
        // Logs before super for the teardown callbacks, so the line is written while the fragment
        // is still in its old state.
        super.onPause()
    }

    override fun onStop() {
        if (logEnabled) {
            LogUtils2.info(tag, "onStop")
        }
        super.onStop()
    }

    override fun onDestroyView() {
        if (logEnabled) {
            LogUtils2.info(tag, "onDestroyView")
        }
        super.onDestroyView()
        // Runs after super has released the view, so the fragment is watched only once it holds no
        // view.
        LeakMonitor.getInstance().watch(this)
    }

    override fun onDestroy() {
        if (logEnabled) {
            LogUtils2.info(tag, "onDestroy")
        }
        // Disposes subscriptions before super, so no callback reaches the fragment during or after
        // its destruction.
        clearDisposables()
        super.onDestroy()
    }

    override fun onDetach() {
        if (logEnabled) {
            LogUtils2.info(tag, "onDetach")
        }
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (logEnabled) {
            LogUtils2.info(tag, "onHiddenChanged $hidden")
        }
    }

    protected fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            // Created on first use, so a fragment that never subscribes allocates nothing.
            disposables = CompositeDisposable()
        }
        disposables!!.add(disposable)
    }

    private fun clearDisposables() {
        disposables?.let {
            // The composite is kept after disposal, and RxJava disposes anything added to it
            // afterwards at once.
            if (!it.isDisposed) it.dispose()
        }
    }
}
