/*
 * Extends RelativeLayout with rounded-corner clipping, width-to-height ratio sizing, and maximum
 * width and height limits, all read from XML attributes or set in code. onMeasure measures
 * normally, reshapes one edge from the other by the ratio, clamps both edges, then measures again
 * with exact sizes. It then rebuilds the rounded clip path from the final size, and draw clips the
 * whole view, children included, to that path. A negative radius or ratio turns that feature off,
 * and both default to -1.
 */
package com.lorrenia.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorrenia.quasato.framework.R;

/**
 * 增强版RelativeLayout：
 * 1：支持设置rounded corner的圆角
 * 2：支持根据width或height,自动调整高宽比
 */
public class EnhancedRelativeLayout extends RelativeLayout {

    /**
     * Only values above 0 add rounded clipping.
     */
    private float roundCornerRadius = -1;

    //长宽比
    private float ratio = -1;

    //基于什么边长，调整另一边长
    private int baseEdge = 0;

    private Path clipPath;
    private RectF clipRect = new RectF();
    /**
     * The filter clears no paint flags and adds anti-aliasing to paints drawn on this canvas.
     */
    private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);

    // 最大width 和height限制
    private float maxWidth = Float.MAX_VALUE;
    private float maxHeight = Float.MAX_VALUE;

    public EnhancedRelativeLayout(Context context) {
        super(context);
        // With no attributes, every field keeps its default and only the clip path is made.
        readAttributes(null, 0);
    }

    public EnhancedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public EnhancedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            //读取自定义属性
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EnhancedRelativeLayout, defStyle, 0);
            //圆角半径
            roundCornerRadius = a.getDimension(R.styleable.EnhancedRelativeLayout_er_roundCornerRadius, roundCornerRadius);
            //长宽比
            ratio = a.getFloat(R.styleable.EnhancedRelativeLayout_er_ratio, ratio);
            //基于什么边长，调整另一边长
            baseEdge = a.getInt(R.styleable.EnhancedRelativeLayout_er_baseEdge, baseEdge);
            // 最大width 和height限制
            maxWidth = a.getDimension(R.styleable.EnhancedRelativeLayout_er_maxWidth, Float.MAX_VALUE);
            // An unset maximum stays at Float.MAX_VALUE, so clamping leaves the measured edge
            // unchanged.
            maxHeight = a.getDimension(R.styleable.EnhancedRelativeLayout_er_maxHeight, Float.MAX_VALUE);
            a.recycle();
        }
        //适当初始化一些对象
        clipPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first measure gives the natural size that the ratio is then applied to.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //调整width和height的比例
        if (ratio >= 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            //基于哪边调整，重新计算结果
            switch (baseEdge) {
                // Example: width 300 and ratio 0.5 give height 150.
                case 0:
                    //基于width调整，更新height。
                    height = (int) (width * ratio);
                    break;
                case 1:
                    //基于height调整，更新width
                    width = (int) (height * ratio);
                    break;
                // The shorter edge is kept and the other is reshaped. Width 200 and height 400
                // keep width 200, so height becomes 200 times the ratio. When the edges are equal,
                // the width is the one reshaped.
                case 2:
                    //短边不变，调整长边
                    if(width < height){
                        height = (int) (width * ratio);
                    }else{
                        //否则修改宽度
                        width = (int) (height * ratio);
                    }
                    break;
                // The longer edge is kept. When the edges are equal, the width is reshaped from
                // the height.
                case 3:
                    //长边不变，调整短边
                    if(width > height){
                        //宽度更长，更新高度
                        height = (int) (width * ratio);
                    }else{
                        //否则修改宽度
                        width = (int) (height * ratio);
                    }
                    break;
            }
            //对宽高进行裁切
            width = (int) Math.min(width, maxWidth);
            height = (int) Math.min(height, maxHeight);
            // Any other baseEdge value keeps the natural size but still clamps it and measures
            // again. Children are measured again against the exact size, so they fit the reshaped
            // bounds.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        //重置圆角外壳的大小
        clipPath.reset();
        // The clip rect follows the final measured size. The rounded path is rebuilt here
        // after every measure.
        clipRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // The path is rebuilt from the size just measured, so the corners follow any resize.
        if (roundCornerRadius > 0) {
            clipPath.addRoundRect(clipRect, roundCornerRadius, roundCornerRadius, Path.Direction.CW);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping happens in draw instead of onDraw, so background, content and children are all
        // cut to the rounded path.
        canvas.setDrawFilter(drawFilter);

        if (roundCornerRadius > 0) {
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public float getRoundCornerRadius() {
        return roundCornerRadius;
    }

    public void setRoundCornerRadius(float roundCornerRadius) {
        if (this.roundCornerRadius != roundCornerRadius) {
            this.roundCornerRadius = roundCornerRadius;
            clipPath.reset();
            if (roundCornerRadius > 0) {
                // The path uses the clip rect from the last measure, so a change made before the
                // first measure leaves an empty path until onMeasure rebuilds it.
                clipPath.addRoundRect(clipRect, roundCornerRadius, roundCornerRadius, Path.Direction.CW);
            }
            invalidate();
        }
    }

    public void setRatio(float ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;
            // The ratio only applies inside onMeasure, so a new layout pass is needed for it to
            // take effect.
            requestLayout();
            invalidate();
        }
    }

    public void setmBaseEdge(int mBaseEdge) {
        // The new edge is used from the next measure pass on.
        this.baseEdge = mBaseEdge;
    }

    public enum TouchMode {MOVE, CLICK}
}
