/*
 * Holds the small pitch-indicator bitmap and the rectangle it is drawn into. configure must run
 * before draw, getY or getHeight, because it sets the bitmap, the position and the size. After
 * that only the vertical origin changes, through setY. The bitmap is drawn stretched into that
 * rectangle.
 */
package com.lorrenia.recorder.recorderlib.ui.intonation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.lorrenia.framework.utils.ResourceUtils;

public class IndicatorSprite {

    private Bitmap bitmap;
    private RectF bounds = new RectF();
    private int viewHeight;
    private int originX, originY;
    private int width, height;

    public IndicatorSprite() {
    }

    /**
     * The drawn width is fixed at 12dp, and the height keeps the bitmap's aspect ratio: a 24x48
     * bitmap with 12dp = 36px gives 36 / 24 * 48 = 72. originX is set back from the one-sixth line
     * by the bitmap's natural width, not by the drawn width, and the sprite starts vertically
     * centred.
     */
    public void configure(Context context, int viewWidth, int viewHeight, Bitmap indicatorBitmap) {
        bitmap = indicatorBitmap;
        originX = viewWidth / 6 - bitmap.getWidth();
        this.viewHeight = viewHeight;
        width = ResourceUtils.dpToPxInt(12);
        height = (int) (width * 1f / bitmap.getWidth() * bitmap.getHeight());
        originY = viewHeight / 2 - height / 2;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        // bounds is reused on every frame, so drawing allocates no new rectangle.
        bounds.set(originX, originY, originX + width, originY + height);
        canvas.drawBitmap(bitmap, null, bounds, null);
        canvas.restore();
    }

    public int getY() {
        return originY;
    }

    public void setY(int y) {
        originY = y;
    }

    public int getHeight() {
        return height;
    }
}
