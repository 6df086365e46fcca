/*
 * Draws a filled circle with a line of text centred in it, sized to the largest square that fits
 * the view and centred within it. Text content, colour and size come from styled attributes at
 * construction and can be changed through setters, which update the two Paint objects that onDraw
 * uses; the background colour defaults to a pink resource colour.
 */
package com.lorrenia.quasato.connect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;

public class TextAvatar extends View {

    private static final String DEFAULT_CONTENT = "";
    private static final int UNSET_COLOR = -1;
    private static final float DEFAULT_TEXT_SIZE = 25f;

    /**
     * Side of the drawn circle in pixels, set in onMeasure as the smaller of the measured width
     * and height; it stays 0 until the view has been measured.
     */
    private int size;
    private TextPaint textPaint;
    private Paint bgPaint;

    /**
     * 背景颜色
     */
    private int backgroundColor = ResourceUtils.getColor(R.color.st_pink);

    /**
     * 文字颜色
     */
    private int textColor = UNSET_COLOR;

    /**
     * 文本内容
     */
    private String content = DEFAULT_CONTENT;

    /**
     * 文字大小
     */
    private float textSize = DEFAULT_TEXT_SIZE;

    /**
     * 字形
     */
    private Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);

    /**
     * Allocated once and reset on every onDraw, so drawing creates no new objects.
     */
    private RectF bounds;

    public TextAvatar(Context context) {
        this(context, null);
    }

    public TextAvatar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are read below by their position in the TextAvatar styleable array rather
        // than through the generated index constants.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TextAvatar, defStyleAttr, 0);
        // Content is replaced only when the attribute is present, so a missing one keeps the empty
        // default.
        if (typedArray.hasValue(0))
            content = typedArray.getString(0);
        textColor = typedArray.getColor(1, UNSET_COLOR);
        textSize = typedArray.getDimension(2, DEFAULT_TEXT_SIZE);
        // The TypedArray must not be used after recycle, so every read happens above this line.
        typedArray.recycle();


        // The paints are built after the attributes are read so they start with the resolved text
        // colour and size.
        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(typeface);
        // Centre alignment makes the x passed to drawText the middle of the text, which onDraw
        // sets to the circle's centre.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setLinearText(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        bgPaint = new Paint();
        bgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(backgroundColor);

        bounds = new RectF();
    }

    /**
     * Reapplies typeface, size and colour together, so each text setter can share this one method
     * whichever field it changed.
     */
    private void applyTextStyle() {
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    private void applyBackgroundColor() {
        bgPaint.setColor(backgroundColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int windowSize = 100;
        // resolveSize gives 100 px when the parent leaves the size free, the smaller of 100 and
        // the limit under AT_MOST, and the given size under EXACTLY; e.g. EXACTLY 200 wide and
        // AT_MOST 80 high yields 200 by 80 and a circle of 80.
        int width = resolveSize(windowSize, widthMeasureSpec);
        int height = resolveSize(windowSize, heightMeasureSpec);
        size = Math.min(width, height);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, size, size);
        // Centres the square in the view: a 200 by 80 view with size 80 is offset by (60, 0).
        bounds.offset((getWidth() - size) / 2, (getHeight() - size) / 2);

        float tx = bounds.centerX();
        float ty = bounds.centerY();

        tx = (int) tx;
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down until the glyphs sit centred; with ascent -20 and descent 5 the baseline
        // lands 7.5 px below the centre before truncation to a whole pixel.
        ty = (int) (ty - (textPaint.descent() + textPaint.ascent()) / 2);
        // The circle is drawn first so the text paints over it.
        canvas.drawOval(bounds, bgPaint);
        canvas.drawText(content, tx, ty, textPaint);
    }

    /**
     * 设置文本内容
     */
    public void setContent(String title) {
        this.content = title;
        invalidate();
    }

    /**
     * 设置背景颜色
     */
    @Override
    public void setBackgroundColor(int color) {
        // Stores the colour in this class's own field and applies it to the circle's paint; the
        // view's own background is not set.
        this.backgroundColor = color;
        applyBackgroundColor();
    }

    /**
     * 设置字体大小
     */
    public void setTextSize(float size) {
        this.textSize = size;
        applyTextStyle();
    }

    /**
     * 设置字体
     */
    public void setTextTypeface(Typeface font) {
        this.typeface = font;
        applyTextStyle();
    }

    /**
     * 设置颜色
     */
    public void setTextColor(int color) {
        this.textColor = color;
        applyTextStyle();
    }
}
