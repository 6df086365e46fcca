package com.lorrenia.framework.view;

import android.content.Context;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow shown beside an anchor view. The vertical position is one of CENTER (0), ABOVE (1), BELOW (2),
 * ALIGN_TOP (3), ALIGN_BOTTOM (4); the horizontal one of CENTER (0), LEFT (1), RIGHT (2), ALIGN_LEFT (3),
 * ALIGN_RIGHT (4); x and y then move it further.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow() {
        super();
    }

    public BasePopupWindow(Context context) {
        super(context);
    }

    public void showPopup(View anchor, int vertPos, int horizPos) {
        showAtAnchor(anchor, vertPos, horizPos, 0, 0);
    }

    public void showAtAnchor(View anchor, int vertPos, int horizPos, int x, int y) {
        View content = getContentView();
        if (content == null) {
            return;
        }
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        // Offsets from the anchor's bottom-left corner, where showAsDropDown places the popup.
        switch (vertPos) {
            case 1:
                y -= anchor.getHeight() + height;
                break;
            case 3:
                y -= anchor.getHeight();
                break;
            case 4:
                y -= height;
                break;
            case 0:
                y -= anchor.getHeight() / 2 + height / 2;
                break;
            default:
                break;
        }
        switch (horizPos) {
            case 1:
                x -= width;
                break;
            case 2:
                x += anchor.getWidth();
                break;
            case 4:
                x += anchor.getWidth() - width;
                break;
            case 0:
                x += anchor.getWidth() / 2 - width / 2;
                break;
            default:
                break;
        }
        PopupWindowCompat.showAsDropDown(this, anchor, x, y, Gravity.NO_GRAVITY);
    }
}
