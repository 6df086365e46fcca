package com.lorrenia.framework.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetDialog;

/**
 * The app's bottom-sheet dialog, shown in the given theme.
 */
public class AppBottomSheetDialog extends BottomSheetDialog {

    public AppBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }
}
