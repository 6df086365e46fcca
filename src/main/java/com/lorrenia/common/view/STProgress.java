package com.lorrenia.common.view;

import android.content.Context;

/**
 * The blocking progress dialog of a screen (the ST loading ring): {@link LoadingDialog} under the
 * names the screens call it by.
 */
public class STProgress extends LoadingDialog {

    public STProgress(Context context) {
        super(context);
    }

    public void showProgress() {
        show();
    }

    public void hideProgress() {
        dismiss();
    }

    public void dismissProgress() {
        dismiss();
    }
}
