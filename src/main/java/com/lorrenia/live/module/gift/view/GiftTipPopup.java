/*
 * Shows a GiftSelectUserView in a focusable 140×40 dp popup anchored 5 dp below a view. update
 * rebinds the user only while the popup is visible, and taps on the content go to the listener
 * from setActionListener.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;

public class GiftTipPopup {

    private PopupWindow popupWindow;

    private GiftSelectUserView popupContent;

    public GiftTipPopup(Context context) {
        popupContent = new GiftSelectUserView(context);
        popupWindow = new PopupWindow(popupContent, DensityUtils.dpToPx(140f), DensityUtils.dpToPx(40f), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(true);
        // 这些设置，这样点击按钮外的区域，dialog将会消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void show(View parent) {
        if (ResourceUtils.isRtl()) {
            // In right-to-left layouts the popup is pushed right by the screen width minus 280 dp,
            // e.g. 1080 − 840 = 240 px at 3× density; in left-to-right layouts it shifts 70 dp
            // left, half its width.
            popupWindow.showAsDropDown(parent, ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(280f), DensityUtils.dpToPx(5f));
        } else {
            popupWindow.showAsDropDown(parent, -DensityUtils.dpToPx(70f), DensityUtils.dpToPx(5f));
        }

    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void update(boolean isAllMices, String displayName, String pic) {
        // Calls made while the popup is hidden are dropped, so the next show keeps whatever was
        // bound last.
        if (popupWindow.isShowing()) {
            popupContent.bindUser(isAllMices, displayName, pic);
        }
    }

    public void setActionListener(View.OnClickListener listener) {
        popupContent.setOnClickListener(listener);
    }

}
