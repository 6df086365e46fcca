package com.lorrenia.framework.fragment.mvp

import android.os.Bundle
import android.view.View
import com.lorrenia.framework.base.BaseFragment

abstract class MvpFragment<P : BasePresenter<V>, V : BaseView> : BaseFragment() {

    /**
     * Built on first access, normally in onViewCreated, then reused across view recreations.
     */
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

    abstract fun createPresenter(): P

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A subclass that does not implement BaseView fails here on its first view creation.
        when (this) {
            // V is erased at runtime, so only BaseView can be checked
            is BaseView -> mPresenter.attachView(this as V)
            else -> throw IllegalStateException("Viewer not implemented")
        }
    }

    override fun onDestroyView() {
        // Detached before super.onDestroyView so the presenter no longer holds the view while it
        // is destroyed.
        mPresenter.detachView(false)
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hide and show do not drive onStop and onStart, so they are forwarded here.
        if (hidden) {
            mPresenter.markStopped()
        } else {
            mPresenter.markStarted()
        }
    }
}
