/*
 * Shows the app's standard alert dialogs and hands a feedback email off to whichever installed app
 * can send it. Each dialog method reads its title, message and button labels from string resources
 * and shows the dialog at once. It lets a tap outside dismiss the dialog and returns the visible
 * dialog so the caller can close it later. Button clicks go straight to the listeners the caller
 * passes in, and a null listener simply dismisses the dialog.
 */
package com.lorrenia.quasato.general.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.general.R;

public class FeedbackHelper {
    public static AlertDialog showConnectivityErrorDialog(
            Context context,
            DialogInterface.OnClickListener retryClicked,
            DialogInterface.OnClickListener cancelClicked) {
        String title = context.getString(R.string.record_dialog_connectivity_error_title);
        String message = context.getString(R.string.record_dialog_connectivity_error_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.dialog_uploads_failed_try), retryClicked)
                .setNegativeButton(context.getString(R.string.Cancel), cancelClicked);
        // show() creates and displays the dialog in one step, so setCanceledOnTouchOutside acts on
        // a dialog that is already visible; a tap outside cancels it without calling either button
        // listener.
        AlertDialog alert = builder.show();
        alert.setCanceledOnTouchOutside(true);
        return alert;
    }

    public static AlertDialog showSorryDialog(
            Context context,
            DialogInterface.OnClickListener okClicked) {
        String title = context.getString(R.string.record_dialog_sorry_title);
        String message = context.getString(R.string.record_dialog_sorry_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.OK), okClicked);
        // As with the connectivity dialog, there is only one button, so an outside tap is the
        // other way to close it without calling okClicked.
        AlertDialog alert = builder.show();
        alert.setCanceledOnTouchOutside(true);
        return alert;
    }

    public static void sendFeedbackEmail(Activity activity, String subject, String text) {
        Intent i = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO takes the recipient from the data URI that AppConfig supplies; the subject
        // and body travel as standard extras.
        i.setData(Uri.parse(AppConfig.instance.getFeedbackUrl()));
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, text);

        try {
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(R.string.feedback_not_available_tip);
            e.printStackTrace();
        }
    }

}
