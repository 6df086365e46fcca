/*
 * Wraps an AlertDialog with a message, one positive button with custom text and a system Cancel
 * button, and forwards taps to an optional ActionListener. The setters only store values. Message
 * and button text are read when show builds the dialog, while the listener is read at tap time, so
 * setActionListener after show still takes effect.
 */
package com.lorrenia.live.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A tip with one action: the message, a primary button with the given text, and a cancel button.
 */
public class TipDialog {
    /**
     * Primary maps to the positive button and secondary to Cancel; a dismissal by back or an
     * outside tap calls neither.
     */
    public interface ActionListener {
        void onPrimaryClick();

        void onSecondaryClick();
    }

    private final Activity activity;
    private String message;
    private String buttonText;
    private ActionListener actionListener;
    private AlertDialog dialog;

    public TipDialog(Activity activity) {
        this.activity = activity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void show() {
        // Each call builds a new dialog and overwrites the field, so dismiss closes only the
        // latest one.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // With no listener the tap only closes the dialog, since AlertDialog
                        // dismisses after a button click either way.
                        if (actionListener != null) {
                            actionListener.onPrimaryClick();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (actionListener != null) {
                            actionListener.onSecondaryClick();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Does nothing before the first show, when no dialog exists yet.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
