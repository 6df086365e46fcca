/*
 * Computes on-screen sizes for chat message bubbles: image bubbles get a fixed-width Rect that
 * keeps the image's aspect ratio up to a height cap, and a width grows linearly with a duration in
 * milliseconds.
 */
package com.lorrenia.chatlib.util;

import android.graphics.Rect;

import com.lorrenia.chatlib.R;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.BitmapSaver;
import com.lorrenia.framework.utils.ResourceUtils;

public class ImageSizer {

    private final static int maxMessageWidth = App.INSTANCE.getResources().getDimensionPixelOffset(R.dimen.chatlib_message_max_width);
    private final static int maxMessageHeight = App.INSTANCE.getResources().getDimensionPixelOffset(R.dimen.chatlib_message_max_height);

    private static final int defaultSize = ResourceUtils.dpToPxInt(30);
    private static final int minWidth = ResourceUtils.dpToPxInt(112);
    private static final int maxWidth = ResourceUtils.dpToPxInt(220);

    public static Rect sizeFromPath(String path) {
        Rect originRect = BitmapSaver.getImageBounds(path);
        return sizeFor(originRect.width(), originRect.height());
    }

    /**
     * 根据指定的图片宽高获取消息气泡图片的宽高
     */
    public static Rect sizeFor(int width, int height) {
        Rect originRect = new Rect();
        // Unknown or invalid sizes give a square of defaultSize; left and top stay 0, so right and
        // bottom are the width and height.
        if (width <= 0 || height <= 0) {
            originRect.bottom = defaultSize;
            originRect.right = defaultSize;
        } else {
            originRect.right = maxMessageWidth;
            // Width is always maxMessageWidth and height scales with it; e.g. with a 600 px
            // maximum, a 1200x900 image gives 600*900/1200 = 450, unless that exceeds
            // maxMessageHeight.
            originRect.bottom = Math.min(maxMessageHeight, originRect.right * height / width);
        }

        return originRect;
    }

    public static int widthForDuration(long duration) {
        // Linear from minWidth at 0 ms to maxWidth at 60000 ms, e.g. 30000 ms gives minWidth plus
        // half the range, 166dp in pixels; longer durations keep growing past maxWidth.
        return (int) (minWidth + (maxWidth - minWidth) * (duration / 60000f));
    }


}
