/*
 * Fragment base layered on LazyLoadFragment that applies the app locale on attach, copies the
 * SOURCE and PAGE arguments into deprecated fields, and logs lifecycle callbacks when debugEnabled
 * is set. Beside the inherited onVisible, it offers onVisibleLoad, fired from both
 * setUserVisibleHint and onResume whenever the fragment is resumed and has a true hint. It
 * disposes its Rx subscriptions in onDestroy, hands itself to LeakMonitor after its view is
 * destroyed, and tags outgoing intents with the host TrackedActivity's page.
 */
package com.lorrenia.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.SystemUtils;
import com.lorrenia.framework.utils.performance.LeakMonitor;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Basic Fragment to support analytics tracking and other basic common functionality that should be shared by all
 * Fragments.
 */
public class TrackedFragment2 extends LazyLoadFragment {

    protected final String logTag = getClass().getSimpleName();
    //for debug
    protected boolean debugEnabled = false;

    protected boolean firstLoad = true;
    @Deprecated
    public String sourceName = "";
    @Deprecated
    public String pageName = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SystemUtils.applyAppLocale(context);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getString returns null for a missing key, so with arguments present these
            // fields can become null rather than staying empty.
            sourceName = args.getString("SOURCE");
            pageName = args.getString("PAGE");
            if (!TextUtils.isEmpty(sourceName) && TextUtils.isEmpty(pageName)) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (debugEnabled) LogUtils2.info(logTag, "onCreate");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (debugEnabled) LogUtils2.info(logTag, "onViewCreated");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (debugEnabled) LogUtils2.info(logTag, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (debugEnabled) LogUtils2.info(logTag, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (debugEnabled) LogUtils2.info(logTag, "onResume");
        // Together with the call in setUserVisibleHint, this covers either order in which the hint
        // and the resume arrive.
        dispatchVisibleLoad();
    }

    @Override
    public void onPause() {
        if (debugEnabled) LogUtils2.info(logTag, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        if (debugEnabled) LogUtils2.info(logTag, "onStop");

        super.onStop();

    }

    @Override
    public void onDestroyView() {
        if (debugEnabled) LogUtils2.info(logTag, "onDestroyView");
        super.onDestroyView();
        // The fragment is handed to the monitor only after its view is gone.
        LeakMonitor.getInstance().watch(this);
    }

    @Override
    public void onDestroy() {
        if (debugEnabled) LogUtils2.info(logTag, "onDestroy");
        clearDisposables();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (debugEnabled) LogUtils2.info(logTag, "onDetach");
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (debugEnabled) LogUtils2.info(logTag, "setUserVisibleHint " + isVisibleToUser);
        dispatchVisibleLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (debugEnabled) LogUtils2.info(logTag, "onHiddenChanged " + hidden);
    }

    private void dispatchVisibleLoad() {
        // This needs both a true hint and the resumed state. A ViewPager page selected while
        // resumed loads from setUserVisibleHint, and one whose hint was set earlier loads from
        // onResume. Every later resume while visible fires it again. Unlike onVisible, the hidden
        // state is not checked.
        if (getUserVisibleHint() && isResumed()) {
            onVisibleLoad(firstLoad);
            // Once false, firstLoad stays false for the fragment's lifetime, even across view
            // recreation, unlike firstVisit, which onDestroyView resets.
            firstLoad = false;
        }
    }

    public void onVisibleLoad(boolean firstLoad) {
    }

    private CompositeDisposable disposables;

    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    private void clearDisposables() {
        // The field keeps the disposed composite, and in RxJava anything added to a disposed
        // CompositeDisposable is disposed at once. So addDisposable after onDestroy cancels the
        // new subscription immediately.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void startActivity(Intent intent) {
        attachSourceName(intent);
        super.startActivity(intent);
    }

    private void attachSourceName(Intent intent) {
        Activity source = getActivity();
        // The extra is filled only when the host is a TrackedActivity and the extra is blank. It
        // uses the host's page, not this fragment's getPageName.
        if (source instanceof TrackedActivity && StringUtils.isBlank(intent.getStringExtra("KEY_SOURCENAME"))) {
            intent.putExtra("KEY_SOURCENAME", ((TrackedActivity) source).getPage());
        }
    }


    /**
     * True goes to DeviceUtils light mode and false to dark mode, with the host activity passed as
     * is.
     */
    protected void changeStatusBar(boolean needChangeStatusView) {
        if (needChangeStatusView) {
            applyLightStatusBar();
        } else {
            applyDarkStatusBar();
        }
    }

    private void applyLightStatusBar() {
        Activity activity = getActivity();
        DeviceUtils.setStatusBarLightMode(activity);
    }

    private void applyDarkStatusBar() {
        Activity activity = getActivity();
        DeviceUtils.setStatusBarDarkMode(activity);
    }
}
