/*
 * Wraps one LoadingDialog2 so callers can show and dismiss a progress dialog through many alias
 * methods, all of which funnel into the four-argument show or into dismiss. The dialog field holds
 * at most one dialog at a time. show does nothing while it is set, and dismiss clears it, so a
 * show after a dismiss builds a fresh dialog. The cancelable flag only reaches dialogs built after
 * it changes. A built dialog is displayed only when the context is an Activity that ActivityUtils
 * does not report as dead.
 */
package com.lorrenia.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.lorrenia.common.view.dialog.LoadingDialog2;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.LogUtils;

/**
 * progress 辅助
 */
public class LoadingDialog {
    /**
     * Set from the first show until dismiss, and acts as the guard that turns repeated show calls
     * into no-ops.
     */
    private LoadingDialog2 dialog;
    private Context context;
    /** Used by {@link #show()}, {@link #showLoading()} and {@link #showDialog()}. */
    private boolean cancelable = true;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void show() {
        show(false);
    }

    public void show(boolean canceledOnTouchOutside) {
        show(canceledOnTouchOutside, cancelable);
    }

    public void show(boolean canceledOnTouchOutside, boolean cancelable) {

        show(canceledOnTouchOutside, cancelable, null);
    }

    /**
     * When a dialog is already held, every argument, including the listener, is ignored; call
     * dismiss first to apply new settings. For a non-Activity or dead Activity context the dialog
     * is still built and stored but not displayed, so later show calls also do nothing until
     * dismiss runs.
     */
    public void show(boolean canceledOnTouchOutside, boolean cancelable, DialogInterface.OnDismissListener dismissListener) {

        if (dialog == null) {
            dialog = new LoadingDialog2(context, false);
            dialog.setCancelable(cancelable);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // only shown for a live Activity context
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!ActivityUtils.isActivityDead(activity)) {
                    dialog.show();
                }
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LogUtils.errorWithCause("progress dismiss error: ", e);
            }

            // Cleared even when the dismiss above threw, so the next show always creates a new
            // dialog.
            dialog = null;
        }
    }

    /**
     * Whether back closes the dialog; takes effect at the next show.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** @see #setCancelable(boolean) */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
    }

    public void showLoading() {
        show();
    }

    public void showLoading(boolean canceledOnTouchOutside) {
        show(canceledOnTouchOutside);
    }

    /**
     * Passes its own cancelable argument through, so the value stored by setCancelable plays no
     * part here.
     */
    public void showLoading(boolean canceledOnTouchOutside, boolean cancelable, DialogInterface.OnDismissListener dismissListener) {
        show(canceledOnTouchOutside, cancelable, dismissListener);
    }

    public void showDialog() {
        show();
    }

    public void hide() {
        dismiss();
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }
}
