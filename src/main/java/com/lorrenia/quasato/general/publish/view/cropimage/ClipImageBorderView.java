/*
 * Draws the dark overlay and guides for an image crop screen. onSizeChanged derives a centred
 * square from the view size and the horizontal padding. It then refreshes the cached tips layout,
 * builds the two dashed guide paths for the current mode and places the tips text. onDraw only
 * paints that cached geometry: four dim strips around the square, then the guides and the tips.
 * Each setter reruns onSizeChanged with the current size once the view has a width, so the
 * geometry stays in step with the state.
 */
package com.lorrenia.quasato.general.publish.view.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.R;

public class ClipImageBorderView extends View {

    /**
     * Only these two values are named; any other borderMode value is treated as vertical by
     * onSizeChanged.
     */
    private static final int MODE_NONE           = 0;
    private static final int MODE_HORIZONTAL     = 1;

    /**
     * 水平方向与View的边距(px)
     */
    private int       horizontalPadding=0;
    /**
     * 垂直方向与View的边距(px)
     */
    private int       verticalPadding;
    /**
     * 边框的颜色
     */
    private int       borderColor = ResourceUtils.getColor(R.color.white);
    /**
     * 选择范围的宽度(px)
     */
    private int       contentWidth;
    /**
     * tips文本颜色
     */
    private int       tipsColor   = ResourceUtils.getColor(R.color.white);
    /**
     * 边框的宽度 单位dp
     */
    private int       strokeWidth = 1;
    /**
     * Dashes are 10px drawn and 5px skipped, starting at phase 0.
     */
    private DashPathEffect dashEffect     = new DashPathEffect(new float[]{10, 5}, 0);
    private Paint     paint;
    /**
     * 绘制边框的 起始边 path
     */
    private Path      startPath;
    /**
     * 绘制边框的 结束边 path
     */
    private Path      endPath;

    /**
     * tips的对其排版
     */
    private StaticLayout tipsLayout;
    private TextPaint    tipsPaint;
    /**
     * tips的偏移值
     */
    private float        tipsOffsetY = 0;
    /**
     * tips的文案
     */
    private String       tips;

    /**
     * 图片的裁剪显示模式
     */
    private int borderMode = MODE_HORIZONTAL;


    /**
     * 显示方向为垂直方向时，与控件底部的距离
     */
    private static final int   BOTTOM_PADDING        = 20;

    public ClipImageBorderView(Context context)
    {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Replaces the 1 dp default with its pixel value, so after construction strokeWidth holds
        // pixels.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth,
                getResources().getDisplayMetrics());

        tips = ResourceUtils.getString(R.string.recording_edit_changecover_subtitle2);

        /*
         * 初始化绘制 边框 的起始边 path
         */
        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);

        startPath = new Path();
        endPath = new Path();

        tipsPaint = new TextPaint();
        tipsPaint.setFilterBitmap(true);
        tipsPaint.setDither(true);
        tipsPaint.setAntiAlias(true);
        tipsPaint.setColor(tipsColor);
        tipsPaint.setStyle(Paint.Style.FILL);
        // Tips text is 14dp, white, and filled.
        tipsPaint.setTextSize(DensityUtils.dpToPx(14.0F));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The square's side is the width left after padding on both sides, for example 1080 - 0 *
        // 2 = 1080.
        contentWidth = getWidth() - horizontalPadding * 2;
        // Centres the square vertically, for example (1920 - 1080) / 2 = 420; the value is
        // negative when the view is shorter than contentWidth.
        verticalPadding = (getHeight() - contentWidth) / 2;

        /**
         * 当边框宽度改变时更新tips的layout
         */
        updateTipsLayout(contentWidth);

        // With no border the paths and tipsOffsetY keep their old values, but onDraw returns
        // before using them.
        if (borderMode == MODE_NONE) return;
        if (borderMode == MODE_HORIZONTAL) {
            buildHorizontalPaths();
            // Puts the bottom of the text 4/16 of the square above its lower edge, for example
            // 1920 - 420 - 270 = 1230 before subtracting the layout height; the lower guide line
            // sits at 1263.75, just below.
            tipsOffsetY = (float) (getHeight() - verticalPadding - 4.0 * contentWidth / 16.0);
            if (tipsLayout != null) {
                tipsOffsetY -= tipsLayout.getHeight();
            }
        } else {
            buildVerticalPaths();
            // In vertical mode the text top starts 20dp below the square's bottom edge.
            tipsOffsetY = (float) (getHeight() - verticalPadding) + ResourceUtils.dpToPxInt(BOTTOM_PADDING);
        }

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Left and right strips cover the full height, and the top and bottom strips fill only the
        // gap between them, so the square itself stays uncovered.
        paint.setColor(ResourceUtils.getColor(R.color.c_black_60));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
        canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), getHeight(), paint);
        canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding, verticalPadding, paint);
        canvas.drawRect(horizontalPadding, getHeight() - verticalPadding, getWidth() - horizontalPadding, getHeight(), paint);

        paint.setColor(borderColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // The paint keeps the STROKE style, colour and width set above; the dash effect, once set,
        // stays on the shared paint for later draws.
        if (borderMode == MODE_NONE) return;
        paint.setPathEffect(dashEffect);
        canvas.drawPath(startPath, paint);
        canvas.drawPath(endPath, paint);
        if (!TextUtils.isEmpty(tips) && tipsLayout != null) {
            // StaticLayout draws from its own origin, so the canvas is shifted down to the offset;
            // nothing is drawn after this shift.
            canvas.translate(0, tipsOffsetY);
            tipsLayout.draw(canvas);
        }

    }

    /**
     * 根据中线结果判断显示 水平的 框线
     */
    private void buildHorizontalPaths()
    {
        // Both lines span the full width of the square.
        float startX = horizontalPadding;
        // The upper line is 3.5/16 of the square below its top, for example 420 + 236.25 = 656.25.
        // The lower line mirrors it from the view bottom at 1920 - 656.25 = 1263.75, which is
        // 3.5/16 above the square's bottom.
        float startY = (float) (verticalPadding + 3.5 * contentWidth / 16.0);

        startPath.reset();
        endPath.reset();

        startPath.moveTo(startX, startY);
        startPath.lineTo(getWidth() - horizontalPadding, startY);

        endPath.moveTo(startX, getHeight() - startY);
        endPath.lineTo(getWidth() - horizontalPadding, getHeight() - startY);
    }

    /**
     * 根据中线结果判断显示 垂直的 框线
     */
    private void buildVerticalPaths()
    {
        // Vertical lines sit 3.5/16 of the square in from each side, for example 236.25 and 1080 -
        // 236.25 = 843.75 with no padding.
        float startX = horizontalPadding + 3.5F * contentWidth / 16.0F;
        float startY = verticalPadding;

        startPath.reset();
        endPath.reset();

        startPath.moveTo(startX, startY);
        startPath.lineTo(startX, getHeight() - verticalPadding);

        endPath.moveTo(getWidth() - startX, startY);
        endPath.lineTo(getWidth() - startX, getHeight() - verticalPadding);
    }

    /**
     * 更新tips的layout
     */
    private void updateTipsLayout(int width)
    {
        // Empty or null tips drop the layout, and both onSizeChanged and onDraw then skip the
        // text.
        if (TextUtils.isEmpty(tips)) {
            tipsLayout = null;
            return;
        }
        // The layout is rebuilt only when none exists, its text differs from tips, or its width
        // differs from the new square width.
        if (tipsLayout == null) {
            createTipsLayout(width);
        } else {
            boolean isTipsChange = isTipsChanged(tips);
            if (isTipsChange) {
                createTipsLayout(width);
            } else {
                boolean isWidthChanged = isWidthChanged(width);
                if (isWidthChanged) createTipsLayout(width);
            }
        }

    }

    /**
     * 判断tips是否改变
     */
    private boolean isTipsChanged(String newTips)
    {
        // True when there is no layout yet, as well as when the laid-out text no longer equals the
        // new tips.
        return !(tipsLayout != null && TextUtils.equals(tipsLayout.getText(), newTips));
    }

    /**
     * 判断width 是否改变
     */
    private boolean isWidthChanged(int newWidth)
    {
        return tipsLayout != null && newWidth != tipsLayout.getWidth();
    }

    /**
     * 创建tips 的layout
     */
    private void createTipsLayout(int width)
    {
        // The text is centred within the square's width, with normal line spacing, no extra
        // spacing and no font padding.
        tipsLayout = new StaticLayout(tips, tipsPaint, width, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
    }

    /**
     * 设置水平方向的偏移
     *
     * @param mHorizontalPadding 水平方向的边距(px)
     */
    public void setHorizontalPadding(int mHorizontalPadding)
    {
        this.horizontalPadding = mHorizontalPadding;
        // Before the first layout the setter only stores the value, and the first real
        // onSizeChanged applies it.
        if (getWidth() > 0) onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    /**
     * 设置边框显示模式
     *
     * @param borderMode 0 不显示，1 水平，其他 垂直
     */
    public void setImageBorderMode(int borderMode)
    {
        // 0 hides the guides, 1 draws horizontal guides and any other value draws vertical ones.
        this.borderMode = borderMode;
        if (getWidth() > 0) onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    /**
     * 设置tips文本
     *
     * @param tips 文本
     */
    public void setTips(String tips)
    {
        this.tips = tips;
        if (getWidth() > 0) onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }
}
