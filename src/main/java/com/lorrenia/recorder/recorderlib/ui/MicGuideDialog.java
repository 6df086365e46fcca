package com.lorrenia.recorder.recorderlib.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.lorrenia.recorder.recorderlib.R;

/**
 * Shown while recording without headphones: tells the user to plug in headphones with a
 * microphone; a tap anywhere closes it.
 */
public class MicGuideDialog extends Dialog {

    public MicGuideDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recorderlib_dialog_mic_guide);
        findViewById(R.id.tv_mic_guide).setOnClickListener(v -> dismiss());
    }
}
