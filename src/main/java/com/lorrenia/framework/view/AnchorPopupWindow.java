/*
 * Places a popup beside an anchor view: it measures the content at its natural size, works out a
 * top-left point from the anchor's position in its window, then shows the popup at that point.
 */
package com.lorrenia.framework.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow placed relative to an anchor view.
 * Vertical position: 0 centre, 1 above, 2 below, 3 align top, 4 align bottom.
 * Horizontal position: 0 centre, 1 to the left, 2 to the right, 3 align left, 4 align right.
 */
public class AnchorPopupWindow extends PopupWindow {

    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y) {
        View content = getContentView();
        // UNSPECIFIED on both axes gives the content's natural size before it is shown, which the
        // placement below needs.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        switch (vertPos) {
            case 1:
                // Above: an anchor at top 200 with a popup 40 tall puts the popup's top at 160.
                top -= height;
                break;
            case 2:
                top += anchor.getHeight();
                break;
            case 3:
                break;
            case 4:
                top += anchor.getHeight() - height;
                break;
            default:
                // Any value but 1 to 4 centres the popup: with an anchor 100 tall and a popup 40
                // tall, top moves down 30.
                top += (anchor.getHeight() - height) / 2;
                break;
        }
        switch (horizPos) {
            case 1:
                left -= width;
                break;
            case 2:
                left += anchor.getWidth();
                break;
            case 3:
                break;
            case 4:
                left += anchor.getWidth() - width;
                break;
            default:
                left += (anchor.getWidth() - width) / 2;
                break;
        }
        // x and y are extra offsets added last; with NO_GRAVITY, left and top are the popup's
        // top-left position.
        showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, left + x, top + y);
    }
}
