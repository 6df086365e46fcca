package com.lorrenia.common.view.dialog;

import android.content.Context;

/**
 * Tells the user a request went through (the parent's e-mail was sent). It counts down like
 * {@link CountTimeDialog} and closes itself; with auto-dismiss on, its closing posts the
 * CountTimeDismissEvent that moves the caller on.
 */
public class SuccessDialog extends CountTimeDialog {

    public SuccessDialog(Context context, boolean full) {
        super(context, full);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        setDismissEventNeeded(autoDismiss);
    }
}
