/*
 * Builds the recorder's modal prompts: two AppCompat AlertDialogs that are returned unshown for
 * the caller to display, and five MaterialDialogs that are shown at once from the given context.
 * Every button press is forwarded to callbacks the caller passes in, and the dialogs keep no state
 * of their own. Most of them consume the back and search keys and ignore outside touches, so the
 * user must answer through a button. The shared backKeyListener supplies that key blocking to the
 * MaterialDialog ones.
 */
package com.lorrenia.recorder.recorderlib.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.recorder.recorderlib.R;

public class RecordDialogs {
    // Swallows the search and back keys so the dialog cannot be dismissed with them
    private static DialogInterface.OnKeyListener backKeyListener = (dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;

    /**
     * Returns a created but not yet shown dialog, so the caller must call show(). okClicked
     * receives the positive button press, and that button is the only way to close it, since back
     * and search are consumed and outside touches are ignored.
     */
    public static AlertDialog createRecordErrorDialog(Context ctx, DialogInterface.OnClickListener okClicked) {
        String title = ctx.getString(R.string.record_dialog_sorry_title);
        String message = ctx.getString(R.string.recorderlib_recording_exception_error_msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
                .setPositiveButton(ctx.getString(R.string.recorderlib_dialog_ok), okClicked)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true marks the key as consumed, so back cannot cancel the
                        // dialog; every other key returns false and keeps its default handling.
                        return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
        AlertDialog alert = builder.create();
        // The key listener does not cover taps outside the dialog, so this closes that route as
        // well.
        alert.setCanceledOnTouchOutside(false);
        return alert;
    }

    /**
     * Same shape as the error dialog but with a message only and no title; it is also returned
     * unshown.
     */
    public static AlertDialog createMicOccupiedDialog(Context ctx, DialogInterface.OnClickListener okClicked) {
        String message = ctx.getString(R.string.recorderlib_recording_microphone_is_occupied);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setMessage(message)
                .setPositiveButton(ctx.getString(R.string.recorderlib_dialog_ok), okClicked)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);

        return alert;
    }

    /**
     * Shown immediately and left cancelable by back or an outside tap, since neither
     * cancelable(false) nor a key listener is set. A dismissal that way calls neither callback.
     */
    public static void showVoiceDistortionDialog(Context context, MaterialDialog.SingleButtonCallback yesClicked, MaterialDialog.SingleButtonCallback cancelClicked) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.recorderlib_record_dialog_voice_distortion_title);
        builder.content(R.string.recorderlib_record_dialog_voice_distortion_hint_message);
        builder.positiveText(R.string.recorderlib_recording_dialog_yes);
        builder.negativeText(R.string.recorderlib_dialog_cancel);
        // Both buttons use the same colour, fetched through ResourceUtils rather than through the
        // passed context.
        builder.positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        builder.negativeColor(ResourceUtils.getColor(R.color.follow_bt_pink));

        builder.onPositive(yesClicked);

        builder.onNegative(cancelClicked);

        builder.show();
    }

    /**
     * Has a single button and cannot be closed by back, search or an outside touch, so the
     * positive button is the user's only way out. dismissListener runs whenever the dialog closes.
     */
    public static void showPlugHeadsetDialog(Context context, MaterialDialog.SingleButtonCallback yesClicked, DialogInterface.OnDismissListener dismissListener) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.recorderlib_record_dialog_distortion_msg_make_sure_plug_headset);
        builder.positiveText(R.string.recorderlib_record_dialog_distortion_btn_inserted);
        builder.positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink));

        builder.onPositive(yesClicked);

        builder.cancelable(false);
        builder.keyListener(backKeyListener);
        builder.dismissListener(dismissListener);

        builder.canceledOnTouchOutside(false);

        builder.show();
    }

    /**
     * Only the positive press is reported. Cancel, back or an outside tap simply close the dialog.
     */
    public static void showExitConfirmDialog(Context context, MaterialDialog.SingleButtonCallback yesClicked) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.recorderlib_record_dialog_distortion_msg_exit_ensure);
        builder.positiveText(R.string.recorderlib_recording_dialog_yes);
        builder.negativeText(R.string.recorderlib_dialog_cancel);
        builder.positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        builder.negativeColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        builder.onPositive(yesClicked);
        builder.show();
    }

    /**
     * Locked against back, search and outside touches like the headset dialog, but with no dismiss
     * listener, so yesClicked is the only signal the caller gets.
     */
    public static void showDebugSuccessDialog(Context context, MaterialDialog.SingleButtonCallback yesClicked) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.recorderlib_record_dialog_distortion_msg_debug_success);
        builder.positiveText(R.string.recorderlib_recording_dialog_yes);
        builder.positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        builder.onPositive(yesClicked);
        builder.canceledOnTouchOutside(false);
        builder.cancelable(false);
        builder.keyListener(backKeyListener);
        builder.show();
    }

    /**
     * msgResId is a string resource id for the body. The "yes" label sits on the negative button
     * and goes to yesClicked, while "retry" is the positive button and goes to retryClicked; keep
     * each label paired with its callback when editing.
     */
    public static void showRetryDialog(Context context, int msgResId, MaterialDialog.SingleButtonCallback yesClicked, MaterialDialog.SingleButtonCallback retryClicked) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(msgResId);
        builder.negativeText(R.string.recorderlib_recording_dialog_yes);
        builder.positiveText(R.string.recorderlib_record_dialog_distortion_btn_retry);
        builder.negativeColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        builder.positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink));

        builder.onNegative(yesClicked);
        builder.onPositive(retryClicked);

        // With outside touch, cancel and the key listener all blocked, the two buttons are the
        // only exits.
        builder.canceledOnTouchOutside(false);
        builder.cancelable(false);

        builder.keyListener(backKeyListener);
        builder.show();
    }

}
