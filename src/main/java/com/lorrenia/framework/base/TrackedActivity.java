/*
 * Activity base that records analytics page events through EventLogger. It logs page_open in
 * onCreate and page_close in finish, the latter with visit data built from the creation time. Each
 * event is keyed by getPage, the simple class name, and by the source page read from the
 * KEY_SOURCENAME intent extra. Each intent started through the overridden start methods gets that
 * extra filled with this page when it is blank, so the next screen reports this one as its source.
 * The class also runs process-wide finish listeners, disposes Rx subscriptions on destroy, sets up
 * swipe-back after creation and switches the status bar icon mode.
 */
package com.lorrenia.framework.base;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Basic activity to support analytics tracking.
 *
 */
public abstract class TrackedActivity extends ImmersiveActivity implements LogParams {

    /**
     * Shared by every TrackedActivity in the process; nothing in this class removes a listener
     * once added.
     */
    private static List<OnFinishListener> finishListeners = new LinkedList<>();
    protected boolean destroyed = false;
    /**
     * Set in onCreate and passed to buildVisitParams when page_close is logged.
     */
    private long startTime;
    private CompositeDisposable disposables;

    public interface OnFinishListener {
        void onFinish(TrackedActivity activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isSwipeBackEnabled()) {
        }
        startTime = System.currentTimeMillis();
        logPageOpen();
        // While this activity is in front, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass's onCreate, so its content view is already set when
        // swipe-back is attached.
        if (isSwipeBackEnabled()) {
            setupSwipeBack();
        }
    }

    protected void setupSwipeBack() {
        com.quavarex.swipeback.SwipeBackHelper.getInstance().setup(this);
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Disposed with the activity.
     */
    protected void addDisposable(Disposable disposable) {
        // The composite is created lazily on the first add.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * The composite is nulled after disposal, so a later addDisposable starts a fresh one.
     */
    private void clearDisposables() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
    }

    /** True once onDestroy has run. */
    public boolean isActivityDestroyed() {
        return destroyed;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        clearDisposables();
        super.onDestroy();
    }

    public static void addOnFinishListener(OnFinishListener listener) {
        finishListeners.add(listener);
    }

    @Override
    public void finish() {
        // A listener that registers another through addOnFinishListener during this loop triggers
        // ConcurrentModificationException. Calling finish twice runs the listeners and logs
        // page_close twice.
        for (OnFinishListener listener : finishListeners) {
            // Listeners run before page_close is logged and before the activity actually finishes.
            listener.onFinish(this);
        }
        logPageClose();
        super.finish();
    }

    @Override
    public String getPage() {
        return this.getClass().getSimpleName();
    }

    @Override
    public String getSource() {
        // The source is an empty string, never null, when there is no intent or no extra.
        String source = "";
        Intent intent = getIntent();
        if (intent != null) {
            source = intent.getStringExtra("KEY_SOURCENAME");
            if (source == null) {
                source = "";
            }
        }
        return source;
    }

    protected void logPageOpen() {
        String pageName = getPage();
        // getSimpleName returns an empty string for an anonymous subclass, so such an activity
        // logs no page events at all.
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        EventLogger.getInstance().logEvent(pageName, "page_open", "activity", getSource(), getPageParams());
    }

    protected void logPageClose() {
        String pageName = getPage();
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        EventLogger.getInstance().logEvent(pageName, "page_close", "activity", getSource(), EventLogger.buildVisitParams(startTime));
    }


    /**
     * The default returns null, which page_open passes as its extra parameters.
     */
    protected Map<String, Object> getPageParams() {
        return null;
    }

    @Override
    public void startActivity(Intent intent) {
        attachSourceName(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        attachSourceName(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        attachSourceName(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    private void attachSourceName(Intent intent) {
        // A source already set by the caller is kept; only a blank one is replaced by this page. A
        // null intent fails here with a NullPointerException.
        if (StringUtils.isBlank(intent.getStringExtra("KEY_SOURCENAME"))) {
            intent.putExtra("KEY_SOURCENAME", getPage());
        }
    }

    /**
     * True selects the flag set without LIGHT_STATUS_BAR, or MIUI dark mode off; false selects the
     * set with it, or MIUI dark mode on.
     */
    protected void changeStatusBar(boolean needChangeStatusView) {
        if (needChangeStatusView) {
            applyLightStatusBar();
        } else {
            applyDarkStatusBar();
        }
    }

    private void applyLightStatusBar() {
        if (DeviceUtils.isMiuiLegacyVersion()) {
            DeviceUtils.setMiuiStatusBarDarkMode(this, false);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            Window window = getWindow();
            // setSystemUiVisibility replaces every flag, so any flag set earlier, such as
            // LIGHT_STATUS_BAR, is dropped.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void applyDarkStatusBar() {
        if (DeviceUtils.isMiuiLegacyVersion()) {
            DeviceUtils.setMiuiStatusBarDarkMode(this, true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

}
