package com.lorrenia.quasato.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The image view the playlist rows show their cover and its mask in; a fog (a black veil of the
 * given alpha, 0 to 255) can be laid over the image.
 */
public class EnhancedImageView extends AppCompatImageView {

    private int fogAlpha = 0;

    public EnhancedImageView(Context context) {
        super(context);
    }

    public EnhancedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFogAlpha(int alpha) {
        if (fogAlpha != alpha) {
            fogAlpha = alpha;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fogAlpha > 0) {
            canvas.drawColor(Color.argb(fogAlpha, 0, 0, 0));
        }
    }
}
