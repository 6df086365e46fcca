package com.lorrenia.recorder.recorderlib.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.lorrenia.recorder.recorderlib.R;

/**
 * The spinner with a line of text that the distortion test shows while it stops one mode and
 * moves on to the next.
 */
public class DistortionTipDialog extends Dialog {

    private TextView messageText;
    private CharSequence message;

    public DistortionTipDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recorderlib_dialog_distortion_tip);
        messageText = (TextView) findViewById(R.id.tv_distortion_tip_message);
        messageText.setText(message);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageText != null) {
            messageText.setText(message);
        }
    }
}
