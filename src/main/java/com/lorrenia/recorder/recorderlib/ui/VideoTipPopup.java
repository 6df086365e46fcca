/*
 * A popup holding a single tip text, placed beside an anchor view through AnchorPopupWindow. The
 * constructor inflates the layout and sizes the popup to its content, and setTip replaces the
 * text. A tap on the content dismisses it, and being focusable and outside-touchable lets touches
 * outside reach the popup too.
 */
package com.lorrenia.recorder.recorderlib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.view.AnchorPopupWindow;
import com.lorrenia.recorder.recorderlib.R;

public class VideoTipPopup extends AnchorPopupWindow {


    private TextView tipText;


    public VideoTipPopup(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.recorderlib_popup_video_tip, null);
        tipText = (TextView) view.findViewById(R.id.tv_tip);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view.setOnClickListener(v -> {
                    dismiss();
                }
        );
    }

    public void setTip(String tipValue) {
        tipText.setText(tipValue);
    }

    /**
     * The 20 dp value is converted to pixels before being passed to showOnAnchor with the other
     * placement arguments.
     */
    public void showAtAnchor(View anchor) {
        showOnAnchor(anchor, 2, 0, DensityUtils.dpToPx(20.0F), 0);
    }
}
