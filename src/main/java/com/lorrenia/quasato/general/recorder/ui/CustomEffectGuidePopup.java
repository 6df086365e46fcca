package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrenia.quasato.general.R;

/**
 * One-time hint shown above the custom effect item: tap it again to tune the effect.
 */
public class CustomEffectGuidePopup extends PopupWindow {

    public CustomEffectGuidePopup(Context context) {
        super(context);
        TextView hint = new TextView(context);
        hint.setText(R.string.custom_effect_guide_hint);
        setContentView(hint);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }

    /**
     * Shows the hint just above the anchor, centred on it.
     */
    public void show(View anchor) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xOff = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int yOff = -(anchor.getHeight() + content.getMeasuredHeight());
        showAsDropDown(anchor, xOff, yOff);
    }
}
