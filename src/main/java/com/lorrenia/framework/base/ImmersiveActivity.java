/*
 * Activity base that sets the look of the status and navigation bars, wraps its base context with
 * the saved locale, and logs lifecycle callbacks when debugEnabled is set. applySystemUi runs
 * inside onCreate right after super.onCreate and picks a branch from isFullScreen,
 * isLightStatusBar and the API level. For full-screen subclasses, refreshSystemUi applies the
 * flags again whenever window focus or system UI visibility changes, since the system can clear
 * them. Non-full-screen settings are applied only once. Subclasses choose the mode by overriding
 * the two boolean hooks.
 */
package com.lorrenia.framework.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.SystemUtils;

/**
 * Basic activity to support immersive
 */
public abstract class ImmersiveActivity extends AppCompatActivity {

    protected final String logTag = getClass().getSimpleName();
    //for debug
    protected boolean debugEnabled = false;

    private boolean isCreated;
    private boolean isStarted;
    private boolean isResumed;

    private int restartCount;

    public String pageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the subclass's own onCreate body, so the two hooks must answer from
        // state that exists at construction. It also runs before any setContentView, which the
        // pre-KitKat requestWindowFeature call requires.
        applySystemUi();
        isCreated = true;
        if (debugEnabled) LogUtils2.info(logTag, "onCreate");
        if (isFullScreen()) {
            // When a swipe brings the bars back, the visibility change lands here and the
            // full-screen flags are applied again.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    refreshSystemUi();
                }
            });
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved locale is applied to the context before the activity uses it, so its resources
        // resolve in that locale.
        super.attachBaseContext(SystemUtils.applySavedLocale(newBase));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (debugEnabled) LogUtils2.info(logTag, "onNewIntent");
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
        if (debugEnabled) LogUtils2.info(logTag, "onStart");
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
        }
        isResumed = true;
        if (debugEnabled) LogUtils2.info(logTag, "onResume");
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {
        }
        if (debugEnabled) LogUtils2.info(logTag, "onPause");
        isResumed = false;
    }

    @Override
    protected void onStop() {
        if (debugEnabled) LogUtils2.info(logTag, "onStop");
        isStarted = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (debugEnabled) LogUtils2.info(logTag, "onDestroy");
        isCreated = false;
        super.onDestroy();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restartCount++;
        if (debugEnabled) LogUtils2.info(logTag, "onRestart");
    }

    @TargetApi(19)
    public void applySystemUi() {
        if (isFullScreen()) {
            // Below API 19 there are no immersive flags, so full screen means no title plus
            // FLAG_FULLSCREEN. The else-if that follows is always true when reached.
            if (Build.VERSION.SDK_INT < 19) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

            } else if (Build.VERSION.SDK_INT >= 19) {
                // When isLightStatusBar is true, the navigation bar is hidden as well; when false,
                // only the status bar is hidden. IMMERSIVE_STICKY lets a swipe show the bars
                // briefly without clearing these flags.
                if (isLightStatusBar()){
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }else{
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        } else {
            // 设置顶栏状态
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                // KitKat has no status bar color call, so the translucent flag is what lets
                // content draw behind the status bar.
                Window window = getWindow();
                window.addFlags(WindowManager
                        .LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // From Lollipop on, the translucent flag is swapped for a transparent status bar
                // color. That color only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
                // LIGHT_STATUS_BAR asks for dark icons, which the platform honors from API 23.
                window.clearFlags(WindowManager.LayoutParams
                        .FLAG_TRANSLUCENT_STATUS);

                View decor = window.getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                // Legacy MIUI builds get their icon mode through DeviceUtils, with dark mode on.
                if (DeviceUtils.isMiuiLegacyVersion()) {
                    DeviceUtils.setMiuiStatusBarDarkMode(this, true);
                }

            }
        }
    }

    /**
     * Returning true switches applySystemUi to the immersive branch and turns on both the
     * visibility listener and refreshSystemUi.
     */
    protected boolean isFullScreen() {
        return false;
    }

    protected boolean isLightStatusBar(){
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        refreshSystemUi();
    }

    /**
     * 刷新状态栏
     */
    protected void refreshSystemUi() {
        // The KitKat check keeps the pre-19 branch, with its requestWindowFeature call, from
        // running again after content has been set.
        if (isFullScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            applySystemUi();
        }
    }

    /**
     * Checks the Activity's state through {@link ActivityUtils} before its UI is touched.
     */
    public final boolean isActivityValid() {
        return ActivityUtils.isActivityDead(this);
    }
}
