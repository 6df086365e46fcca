/*
 * A progress dialog holding an STLoadingView and an optional hint line. The hint is copied into
 * the view on each show and hidden when empty. show and dismiss skip a dead Activity context and
 * log, rather than rethrow, any exception. Window flags are applied in onCreate before the layout
 * is set.
 */
package com.lorrenia.common.view.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrenia.common.R;
import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.LogUtils;

/**
 * 加载等待Dialog
 */
public class LoadingDialog2 extends Dialog {

    private boolean fullScreen;

    protected Context context;
    protected STLoadingView loadingView;
    protected TextView hintView;

    /**
     * Read only inside show, so changes after the dialog is visible appear on the next show.
     */
    private String hint;

    public LoadingDialog2(Context context) {
        this(context, false);
    }

    public LoadingDialog2(Context context, boolean isFullScreen) {
        super(context, R.style.dialog);
        fullScreen = isFullScreen;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, hence this order.
        applyWindowFlags();
        setContentView(R.layout.dialog_st_loading);
        loadingView = (STLoadingView) findViewById(R.id.distortion_loading_view);
        hintView = (TextView)findViewById(R.id.tv_loading_hint);
    }

    /**
     * Call before show; the text view is only updated when show runs.
     */
    public void setHint(String text){
        hint = text;
    }

    /** @see #setHint(String) */
    public void setMessage(String text) {
        setHint(text);
    }

    private void applyWindowFlags() {
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (getWindow() != null) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus();
        }
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus() {
        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }
    }

    @Override
    public void show() {
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (ActivityUtils.isActivityDead(activity)) {
                    return;
                }
            }
            try {
                super.show();
                // Handled after super.show because hintView is found in onCreate, which the first
                // show triggers. Null or empty text hides the line instead of showing a blank one.
                if (!TextUtils.isEmpty(hint)) {
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText(hint);
                }else{
                    hintView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                LogUtils.error("loading view show failed: " + e);
            }
        }
    }

    @Override
    public void dismiss() {
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // For a dead Activity the dialog is neither dismissed nor has its loading view
                // stopped.
                if (ActivityUtils.isActivityDead(activity)) {
                    return;
                }
            }
            try {
                super.dismiss();
                // Stopped only after a successful dismiss.
                if (loadingView != null) {
                    loadingView.stopLoading();
                }
            } catch (Exception e) {
                LogUtils.error("loading view dismiss failed: " + e);
            }
        }

    }
}
