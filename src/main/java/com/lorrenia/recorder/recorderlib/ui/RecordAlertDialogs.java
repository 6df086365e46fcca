package com.lorrenia.recorder.recorderlib.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lorrenia.recorder.recorderlib.R;

/**
 * The alerts of the recording screen.
 */
public class RecordAlertDialogs {

    /**
     * Asks the user to plug in headphones before the distortion test; the positive button goes on,
     * the negative one (or none) just closes.
     */
    public static AlertDialog showPlugHeadsetDialog(Context context, DialogInterface.OnClickListener onConfirm,
                                                    DialogInterface.OnClickListener onCancel) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.recorderlib_record_dialog_distortion_msg_make_sure_plug_headset)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .setNegativeButton(android.R.string.cancel, onCancel)
                .create();
        dialog.show();
        return dialog;
    }

    /** The recorder failed; the only button leaves. Not cancelable. */
    public static AlertDialog createRecordErrorDialog(Context context, DialogInterface.OnClickListener onExit) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.recorderlib_recording_exception_error_msg)
                .setPositiveButton(android.R.string.ok, onExit)
                .setCancelable(false)
                .create();
    }

    /** The storage is full; the only button leaves. Not cancelable. */
    public static AlertDialog createNoSpaceDialog(Context context, DialogInterface.OnClickListener onExit) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.recorderlib_recording_no_space_msg)
                .setPositiveButton(android.R.string.ok, onExit)
                .setCancelable(false)
                .create();
    }
}
