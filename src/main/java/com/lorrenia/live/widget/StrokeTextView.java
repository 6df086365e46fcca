package com.lorrenia.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The gift count text ("x3"): the text filled with a vertical colour gradient, under its shadow.
 */
public class StrokeTextView extends AppCompatTextView {
    private int[] gradientColors;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Fills the text from the first colour at the top to the last at the bottom. */
    public void setGradientColor(int[] colors) {
        gradientColors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        if (gradientColors != null && gradientColors.length > 1 && getHeight() > 0) {
            paint.setShader(new LinearGradient(0, 0, 0, getHeight(), gradientColors, null, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
        }
        super.onDraw(canvas);
    }
}
