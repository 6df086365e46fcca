package com.lorrenia.framework.fragment.mvp;

import android.os.Bundle;

import com.lorrenia.framework.base.TrackedActivity;

/**
 * A activity using Presenter  Activity provides interfaces for Presenter binding
 */
public abstract class PresenterActivity<P extends BasePresenter, V extends BaseView> extends TrackedActivity {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is attached as the presenter's view, so it must implement BaseView itself
        // or creation fails here.
        if (!(this instanceof BaseView)) {
            throw new IllegalStateException("Viewer not implemented");
        }

        // createPresenter may return null. Every lifecycle hook below then skips the presenter.
        mPresenter = createPresenter();

        if (null != mPresenter) {
            mPresenter.attachView((BaseView) this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mPresenter) {
            // Disposes the presenter's subscriptions and clears its view reference.
            mPresenter.detachView(false);
        }
    }

    /**
     * To bind the Presenter object
     */
    public abstract P createPresenter();

    /**
     * Creates the presenter through createPresenter only if onCreate has not already done so. A
     * presenter created here is not attached to the view.
     */
    public P presenter() {
        if (null == mPresenter) {
            mPresenter = createPresenter();
        }
        return mPresenter;
    }

    /**
     * The presenter, under the getter name Kotlin subclasses read as {@code presenter}.
     */
    public P getPresenter() {
        return presenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != mPresenter) {
            mPresenter.markStarted();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mPresenter) {
            mPresenter.markResumed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mPresenter) {
            mPresenter.markPaused();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mPresenter) {
            mPresenter.markStopped();
        }
    }
}
