package com.lorrenia.photoalbum.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view that shows its picture through a matrix: fitted to the view
 * ({@link #setDisplayType}) and then zoomed by {@link #getScale()} (1 is fitted) and panned.
 */
public class ImageViewTouchBase extends AppCompatImageView {

    public enum DisplayType {
        /** The picture at its own size. */
        NONE,
        /** The picture fitted into the view, up or down. */
        FIT_TO_SCREEN,
        /** The picture shrunk to fit the view when bigger, else at its own size. */
        FIT_IF_BIGGER
    }

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] values = new float[9];

    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    private float minScale = 1f;
    private float maxScale = 4f;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        resetDisplay();
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /** The zoom over the fitted picture. */
    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetDisplay();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetDisplay();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            resetDisplay();
        }
    }

    /** Back to the fitted picture. */
    public void resetDisplay() {
        // Called from the super constructor (setImageDrawable) before the fields are set.
        if (suppMatrix == null) {
            return;
        }
        suppMatrix.reset();
        computeBaseMatrix();
        applyMatrix();
    }

    private void computeBaseMatrix() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float w = d.getIntrinsicWidth();
        float h = d.getIntrinsicHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || w <= 0 || h <= 0) {
            return;
        }
        float fit = Math.min(viewWidth / w, viewHeight / h);
        if (displayType == DisplayType.NONE) {
            fit = 1f;
        } else if (displayType == DisplayType.FIT_IF_BIGGER) {
            fit = Math.min(1f, fit);
        }
        baseMatrix.postScale(fit, fit);
        baseMatrix.postTranslate((viewWidth - w * fit) / 2f, (viewHeight - h * fit) / 2f);
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
    }

    /** The picture's rectangle on the view now, or null without a picture. */
    protected RectF displayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0f, 0f, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        displayMatrix.mapRect(rect);
        return rect;
    }

    /** Zooms to {@code newScale} (kept within the min and max scale) around the view point. */
    public void zoomTo(float newScale, float centerX, float centerY) {
        float target = Math.max(minScale, Math.min(maxScale, newScale));
        float delta = target / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        center();
        applyMatrix();
    }

    /** Moves the picture by the given px, keeping it on screen. */
    public void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        center();
        applyMatrix();
    }

    /** Keeps a picture smaller than the view centred and a bigger one over the whole view. */
    private void center() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        RectF rect = displayRect();
        if (rect == null) {
            return;
        }
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float dx = 0f;
        float dy = 0f;
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
    }
}
