/*
 * Shows a dialog that counts down from 3 once per second and dismisses itself after displaying 0.
 * It can optionally post a CountTimeDismissEvent when it closes. show runs the first tick at once,
 * and each tick reschedules itself on the handler. dismiss cancels pending ticks and drops the
 * handler and runnable, so one instance counts down only once. show and dismiss do nothing for a
 * dead Activity context and log instead of throwing.
 */
package com.lorrenia.common.view.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrenia.common.R;
import com.lorrenia.common.event.CountTimeDismissEvent;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.event.AppEventBus;

public class CountTimeDialog extends Dialog {

    private TextView countTextView;
    protected Context context;
    /**
     * Starts at 3 and is never reset, so it is shared across the one countdown this instance runs.
     */
    private int countTime = 3;
    private boolean needDismissEvent = false;
    @SuppressLint("HandlerLeak")

    private Handler handler = new Handler();

    private Runnable countRunnable = new Runnable() {

        @Override
        public void run() {
            // The next tick is scheduled before the checks, and when the count reaches 0 it is
            // cancelled by removeCallbacksAndMessages inside dismiss. The ticks show 3, 2, 1, 0 at
            // 0s, 1s, 2s and 3s.
            handler.postDelayed(countRunnable, 1000);
            countTextView.setText(context.getString(R.string.common_count_time_sent, countTime));
            if (countTime == 0)
                dismiss();
            // Still runs after the dismiss on 0, leaving -1, but no further tick fires.
            countTime--;
            LogUtils2.debug("CountTimeDialog", "mRunnable postDelayed mDefaultCountTime:" + countTime);
        }
    };

    private boolean isFullScreen;

    public CountTimeDialog(Context context, boolean full) {
        super(context, R.style.dialog);
        isFullScreen = full;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why the flags are
        // applied first.
        applyWindowFlags();
        setContentView(R.layout.dialog_count_time);
        countTextView = (TextView) findViewById(R.id.tv_count_time);
    }

    private void applyWindowFlags() {
        if (isFullScreen) {
            // FEATURE_NO_TITLE plus FLAG_FULLSCREEN hides the title bar and the status bar.
            // Otherwise, on KitKat and later, only the status bar is made translucent.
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
            // Ors the flag into the existing attributes so other window flags are kept.
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }
    }

    @SuppressLint("HandlerLeak")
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
                // Runs after super.show because countTextView is only looked up in onCreate, which
                // the first show triggers.
                countRunnable.run();
            } catch (Exception e) {
                LogUtils.error("countTime view show failed: " + e);
            }
        }
    }

    @Override
    public void dismiss() {
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // The dismiss is skipped for a dead Activity, so no event is posted; pending
                // ticks are still cancelled.
                if (ActivityUtils.isActivityDead(activity)) {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    return;
                }
            }
            try {
                super.dismiss();
                // Posted only after a successful dismiss with a live or non-Activity context.
                if (needDismissEvent)
                    AppEventBus.getInstance().post(new CountTimeDismissEvent());
                // Nulling the handler and runnable means a later show displays the dialog without
                // starting a new countdown; the failure inside show is caught and logged.
                if (handler!=null) {
                    handler.removeCallbacksAndMessages(null);
                    handler =null;
                }
                if(countRunnable!=null) {
                    countRunnable =null;
                }
            } catch (Exception e) {
                LogUtils.error("countTime view dismiss failed: " + e);
            }
        }
    }

    public void setDismissEventNeeded(boolean dissmissEventNeed){
        this.needDismissEvent = dissmissEventNeed;
    }
}
