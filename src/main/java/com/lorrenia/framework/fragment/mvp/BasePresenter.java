package com.lorrenia.framework.fragment.mvp;

import android.content.Intent;

import com.quavarex.anonymousproxy.AnonymousProxy;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * Communication protocol for Presenter-View
 */
public abstract class BasePresenter<V extends BaseView> {
    /**
     * Viewer object
     */
    private WeakReference<V> viewRef;

    /**
     * Set through markStarted, markStopped, markResumed and markPaused only; the presenter does
     * not observe the lifecycle itself.
     */
    private AnonymousProxy<V> viewProxy;
    private Intent intent;
    private CompositeDisposable disposables;
    private boolean started = false;
    private boolean resumed = false;

    public abstract Class getViewClass();

    /**
     * Without a live attached view, this falls back to viewProxy.a(). viewProxy is built once from
     * getViewClass() and reused after that.
     */
    public V getView() {
        V view = null;
        if (null != viewRef && null != viewRef.get()) {
            view = viewRef.get();
        } else {
            if (null == viewProxy) {
                viewProxy = new AnonymousProxy<V>(getViewClass());
            }
            view = viewProxy.get();
        }
        return view;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return this.intent;
    }

    /**
     * View is bonded to the Presenter  View is created
     */
    public void attachView(V view) {
        // Held weakly so the presenter never keeps a destroyed view alive. Once it is collected,
        // getView uses the fallback.
        this.viewRef = new WeakReference<V>(view);
    }

    /**
     * View is unbonded to the Presenter  View is destroyed
     *
     * @param retainInstance Whether to save Presenter object
     */
    public void detachView(boolean retainInstance) {
        // Subscriptions are disposed before the view is dropped, so none outlive it.
        // retainInstance is not read here.
        disposeAll();
        if (null != this.viewRef) {
            this.viewRef.clear();
        }
        this.viewRef = null;
    }

    /**
     * Proves whether a view is bonded to the Presenter
     */
    public boolean isViewAttached() {
        return null != this.viewRef && null != this.viewRef.get();
    }

    public void markResumed() {
        this.resumed = true;
    }

    public void markPaused() {
        this.resumed = false;
    }

    public void markStarted() {
        this.started = true;
    }

    public void markStopped() {
        this.started = false;
    }

    /**
     * Proves whether the view has been started.
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * Proves whether the view has been resumed.
     */
    public boolean isResumed() {
        return resumed;
    }

    protected void addDisposable(Disposable disposable) {
        // Created lazily, so adding again after disposeAll starts a fresh container. A null
        // disposable is ignored.
        if (null == disposables) disposables = new CompositeDisposable();
        if (disposable != null) disposables.add(disposable);
    }

    protected void disposeAll() {
        if (null == disposables || disposables.isDisposed()) return;
        disposables.dispose();
        // A disposed CompositeDisposable disposes anything added to it later, so it is dropped and
        // the next add creates a new one.
        disposables = null;
    }
}
