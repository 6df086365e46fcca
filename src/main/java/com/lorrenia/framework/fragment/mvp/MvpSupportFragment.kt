package com.lorrenia.framework.fragment.mvp

import android.os.Bundle
import android.view.View
import com.lorrenia.framework.base.TrackedFragment2

/**
 * Same presenter wiring as MvpFragment, on TrackedFragment2, with resume and pause also forwarded.
 */
abstract class MvpSupportFragment<P : BasePresenter<V>, V : BaseView> : TrackedFragment2() {

    private val presenterLazy = lazy { createPresenter() }
    private val mPresenter: P by presenterLazy

    /**
     * Reads through getPresenter, so a subclass that narrows getPresenter gives the same object here.
     */
    val presenter: P
        @JvmName("presenterValue") get() = getPresenter()

    /**
     * The presenter under the name Java-style callers and overriding subclasses use.
     */
    open fun getPresenter(): P = mPresenter

    /**
     * Makes the presenter, once; by default the one providePresenter gives.
     */
    @Suppress("UNCHECKED_CAST")
    open fun createPresenter(): P =
        (providePresenter() ?: throw IllegalStateException("createPresenter or providePresenter must give a presenter")) as P

    /**
     * The presenter factory under the name some screens override instead of createPresenter.
     */
    open fun providePresenter(): BasePresenter<*>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when (this) {
            // V is erased at runtime, so only BaseView can be checked
            is BaseView -> mPresenter.attachView(this as V)
            else -> throw IllegalStateException("Viewer not implemented")
        }
    }

    override fun onResume() {
        super.onResume()
        // Marked after super.onResume and before super.onPause, so the presenter's resumed state
        // sits inside the fragment's own.
        mPresenter.markResumed()
    }

    override fun onPause() {
        mPresenter.markPaused()
        super.onPause()
    }

    override fun onDestroyView() {
        // Detached before super.onDestroyView so the presenter no longer holds the view while it
        // is destroyed.
        mPresenter.detachView(false)
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            mPresenter.markStopped()
        } else {
            mPresenter.markStarted()
        }
    }
}
