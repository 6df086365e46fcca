/*
 * Draws a round bubble at the right edge of the view, centred at the height it was last given. The
 * bubble holds either the current letter or a bitmap mapped to that letter. setText stores the
 * letter and the height and asks for a redraw, and onDraw reads them together with the bitmap map.
 * While no letter is set, nothing is drawn.
 */
package com.lorrenia.quasato.view.quicksidebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The bubble beside the side bar that shows the letter being touched, at the height of its row. A
 * letter with a replacement bitmap shows that bitmap instead.
 */
public class QuickSideBarTipsView extends View {

    private String text;
    private float centerY;
    private Map<String, Bitmap> replaceBitmaps = new HashMap<>();
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float bubbleSize;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bubble's diameter is 56dp converted to pixels, and the text size is half of it.
        bubbleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        bubblePaint.setColor(Color.parseColor("#CC333333"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(bubbleSize / 2);
    }

    public void setReplaceBitmap(Map<String, Bitmap> bitmaps) {
        // A null map is replaced by an empty one, so onDraw can look up letters without a null
        // check.
        replaceBitmaps = bitmaps == null ? new HashMap<String, Bitmap>() : bitmaps;
    }

    /**
     * Shows the letter of the given side bar row, centred on y.
     */
    public void setText(String text, int position, float y) {
        this.text = text;
        this.centerY = y;
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null) {
            return;
        }
        float half = bubbleSize / 2;
        // Places the bubble so its right side touches the view's right edge.
        float centerX = getWidth() - half;
        RectF bubble = new RectF(centerX - half, centerY - half, centerX + half, centerY + half);
        canvas.drawOval(bubble, bubblePaint);
        Bitmap bitmap = replaceBitmaps.get(text);
        if (bitmap != null) {
            // The inset is a quarter of the diameter on each side, so the bitmap fills the middle
            // half: a 56dp bubble gives a 28dp square.
            float inset = half / 2;
            canvas.drawBitmap(bitmap, null, new Rect((int) (bubble.left + inset), (int) (bubble.top + inset),
                    (int) (bubble.right - inset), (int) (bubble.bottom - inset)), null);
        } else {
            // Ascent is negative and descent positive, so this moves the baseline down by half the
            // glyph height and centres the text on centerY.
            float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, centerX, baseline, textPaint);
        }
    }
}
