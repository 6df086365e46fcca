/*
 * Builds and holds the two handles of the range seek bar. initThumbs draws one handle bitmap sized
 * by screen density, gives that bitmap to both thumbs and places them at the padded edges. After
 * that, the view that owns the list moves the thumbs through setPos and setValue and stores each
 * drag's last touch point on the thumb it moved.
 */
package com.quasato.lorrenia.capturelib.trimmer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the two handles of a {@link RangeSeekBarView}: its bitmap, its left position in pixels,
 * its value (the selection's inner edge) and the last touch that moved it.
 */
public class RangeSeekBarThumb {

    /**
     * Handle size in dp. createBitmap scales it by display density, so at density 3 the bitmap is
     * 36 by 168 pixels.
     */
    private static final float WIDTH_DP = 12f;
    private static final float HEIGHT_DP = 56f;

    /**
     * 0 for the left thumb and 1 for the right, as initThumbs numbers them.
     */
    private final int index;
    private int value;
    private int pos;
    private Bitmap bitmap;
    private int widthBitmap;
    private int heightBitmap;
    private float lastTouchX;
    private float lastTouchY;

    private RangeSeekBarThumb(int index) {
        this.index = index;
    }

    /**
     * The left thumb starts at the left padding, the right one at the right padding; each value is
     * the inner edge of the selection.
     */
    public static List<RangeSeekBarThumb> initThumbs(Resources resources, int viewWidth, int padding) {
        List<RangeSeekBarThumb> thumbs = new ArrayList<>();
        Bitmap bitmap = createBitmap(resources);
        // Both thumbs share one bitmap, so getWidthBitmapSize can read either. setBitmap must run
        // before the position math because it fills widthBitmap. Example: viewWidth 1080, padding
        // 20 and width 36 give the left thumb pos 20 and value 56 (its right edge), and the right
        // thumb pos 1024 and value 1024 (its left edge).
        for (int i = 0; i < 2; i++) {
            RangeSeekBarThumb thumb = new RangeSeekBarThumb(i);
            thumb.setBitmap(bitmap);
            if (i == 0) {
                thumb.pos = padding;
                thumb.value = padding + thumb.widthBitmap;
            } else {
                thumb.pos = viewWidth - padding - thumb.widthBitmap;
                thumb.value = thumb.pos;
            }
            thumbs.add(thumb);
        }
        return thumbs;
    }

    public static int getWidthBitmapSize(List<RangeSeekBarThumb> thumbs) {
        return thumbs.get(0).getWidthBitmap();
    }

    /** A white handle with a dark grip line, drawn rather than loaded. */
    private static Bitmap createBitmap(Resources resources) {
        float density = resources.getDisplayMetrics().density;
        // Math.max keeps each side at least one pixel, because Bitmap.createBitmap rejects a zero
        // width or height.
        int width = Math.max(1, (int) (WIDTH_DP * density));
        int height = Math.max(1, (int) (HEIGHT_DP * density));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The corner radius is a third of the width. The grip rectangle covers the middle fifth
        // across and the middle 30 percent down.
        canvas.drawRoundRect(new RectF(0, 0, width, height), width / 3f, width / 3f, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(width * 0.4f, height * 0.35f, width * 0.6f, height * 0.65f, paint);
        return bitmap;
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.widthBitmap = bitmap.getWidth();
        this.heightBitmap = bitmap.getHeight();
    }

    public int getIndex() {
        return index;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidthBitmap() {
        return widthBitmap;
    }

    public int getHeightBitmap() {
        return heightBitmap;
    }

    public float getLastTouchX() {
        return lastTouchX;
    }

    public void setLastTouchX(float lastTouchX) {
        this.lastTouchX = lastTouchX;
    }

    public float getLastTouchY() {
        return lastTouchY;
    }

    public void setLastTouchY(float lastTouchY) {
        this.lastTouchY = lastTouchY;
    }
}
