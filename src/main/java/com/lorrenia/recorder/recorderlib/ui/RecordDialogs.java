package com.lorrenia.recorder.recorderlib.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.c;
import android.view.KeyEvent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.recorder.recorderlib.R;

/**
 * Static helpers for the recorder's dialogs; each call builds a new dialog from the given context
 * and keeps no reference to it.
 */
public class RecordDialogs {
    // Swallows the search and back keys so the dialog cannot be dismissed with them
    private static DialogInterface.OnKeyListener backKeyListener = (dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;

    /**
     * The error dialog takes no back or search key and ignores outside touches, so the user has to
     * answer it through the OK button.
     */
    public static c createRecordErrorDialog(Context ctx, DialogInterface.OnClickListener okClicked) {
        String title = ctx.getString(R.string.record_dialog_sorry_title);
        String message = ctx.getString(R.string.recorderlib_recording_exception_error_msg);
        c.a_2 builder = new c.a_2(ctx).a(title).b(message)
                .a(ctx.getString(R.string.recorderlib_dialog_ok), okClicked)
                .a(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true marks the key as handled, so back and search cannot close
                        // the dialog; every other key returns false and keeps its default
                        // handling.
                        return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
        c alert = builder.b();
        // Along with the key listener, this stops a tap outside the dialog from cancelling it.
        alert.setCanceledOnTouchOutside(false);
        return alert;
    }

    /**
     * Has the same key and outside-touch blocking as the error dialog, but no title.
     */
    public static c createMicOccupiedDialog(Context ctx, DialogInterface.OnClickListener okClicked) {
        String message = ctx.getString(R.string.recorderlib_recording_microphone_is_occupied);
        c.a_2 builder = new c.a_2(ctx).b(message)
                .a(ctx.getString(R.string.recorderlib_dialog_ok), okClicked)
                .a(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
        c alert = builder.b();
        alert.setCanceledOnTouchOutside(false);

        return alert;
    }

    /**
     * Unlike the other MaterialDialog helpers here, this one sets no key listener and passes no
     * false flags, so it keeps the library's default back handling.
     */
    public static void showVoiceDistortionDialog(Context context, MaterialDialog.i yesClicked, MaterialDialog.i cancelClicked) {
        MaterialDialog.a_2 builder = new MaterialDialog.a_2(context);
        builder.a(R.string.recorderlib_record_dialog_voice_distortion_title);
        builder.b(R.string.recorderlib_record_dialog_voice_distortion_hint_message);
        builder.c(R.string.recorderlib_recording_dialog_yes);
        builder.f(R.string.recorderlib_dialog_cancel);
        builder.d(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.e(ResourceUtils.getColor2(R.color.follow_bt_pink));

        builder.a(yesClicked);

        builder.b(cancelClicked);

        builder.c();
    }

    public static void showPlugHeadsetDialog(Context context, MaterialDialog.i yesClicked, DialogInterface.OnDismissListener dismissListener) {
        MaterialDialog.a_2 builder = new MaterialDialog.a_2(context);
        builder.b(R.string.recorderlib_record_dialog_distortion_msg_make_sure_plug_headset);
        builder.c(R.string.recorderlib_record_dialog_distortion_btn_inserted);
        builder.d(ResourceUtils.getColor2(R.color.follow_bt_pink));

        builder.a(yesClicked);

        builder.b(false);
        // The shared listener swallows back and search, as in the AlertDialog helpers above.
        builder.a(backKeyListener);
        builder.a(dismissListener);

        builder.c(false);

        builder.c();
    }

    public static void showExitConfirmDialog(Context context, MaterialDialog.i yesClicked) {
        MaterialDialog.a_2 builder = new MaterialDialog.a_2(context);
        builder.b(R.string.recorderlib_record_dialog_distortion_msg_exit_ensure);
        builder.c(R.string.recorderlib_recording_dialog_yes);
        builder.f(R.string.recorderlib_dialog_cancel);
        builder.d(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.e(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.a(yesClicked);
        builder.c();
    }

    public static void showDebugSuccessDialog(Context context, MaterialDialog.i yesClicked) {
        MaterialDialog.a_2 builder = new MaterialDialog.a_2(context);
        builder.b(R.string.recorderlib_record_dialog_distortion_msg_debug_success);
        builder.c(R.string.recorderlib_recording_dialog_yes);
        builder.d(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.a(yesClicked);
        builder.c(false);
        builder.b(false);
        builder.a(backKeyListener);
        builder.c();
    }

    /**
     * msgResId must be a string resource id, so one layout can serve several failure messages.
     */
    public static void showRetryDialog(Context context, int msgResId, MaterialDialog.i yesClicked, MaterialDialog.i retryClicked) {
        MaterialDialog.a_2 builder = new MaterialDialog.a_2(context);
        builder.b(msgResId);
        builder.f(R.string.recorderlib_recording_dialog_yes);
        builder.c(R.string.recorderlib_record_dialog_distortion_btn_retry);
        builder.e(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.d(ResourceUtils.getColor2(R.color.follow_bt_pink));

        builder.b(yesClicked);
        builder.a(retryClicked);

        builder.c(false);
        builder.b(false);

        builder.a(backKeyListener);
        builder.c();
    }

}
