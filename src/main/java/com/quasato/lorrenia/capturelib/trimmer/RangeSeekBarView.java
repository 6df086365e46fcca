/*
 * Draws a horizontal range selector with two draggable thumb bitmaps, darkens the area outside
 * them and draws thin bars along the top and bottom between them. The thumb bitmaps and their
 * starting positions are built in onSizeChanged, so every other method that reads the thumbs list
 * needs a size pass first. A drag goes from onTouchEvent to setThumbPosition, which stores the
 * already clamped position, recomputes the shadow and border rectangles, turns the position into a
 * value, notifies listeners and redraws. setPixelRangeInit moves one thumb from code through the
 * same path.
 */
package com.quasato.lorrenia.capturelib.trimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.util.MediaUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class RangeSeekBarView extends View {

    /**
     * Bar thickness and the inset kept between each thumb and the view's outer edges, both
     * converted from dp to pixels once when the class loads.
     */
    private static final int BORDER_HEIGHT = MediaUtils.INSTANCE.dpToPx(2);
    private static final int THUMB_PADDING = MediaUtils.INSTANCE.dpToPx(13);

    /**
     * Filled in onSizeChanged. Index 0 is the left thumb and index 1 the right one, and the code
     * reads both, so the list must hold at least two entries.
     */
    private List<RangeSeekBarThumb> thumbs;

    private int thumbWidth;

    /**
     * Set on ACTION_DOWN to the hit thumb's index, or -1 when the touch missed, and read by the
     * later MOVE and UP events of the same gesture.
     */
    private int pressedThumbIndex = 0;
    /**
     * Minimum pixel gap kept between the left thumb's right edge and the right thumb's left edge,
     * both when dragging and in setPixelRangeInit.
     */
    private int pixelRangeMin;
    /**
     * Difference between the right and left thumb values right after layout. setPixelRangeInit
     * measures its shift against it.
     */
    private int initialRange;

    private final Paint bitmapPaint = new Paint();
    private final Paint topBottomPaint = new Paint();
    private final Paint shadowPaint = new Paint();

    private int viewWidth;
    private int viewHeight;

    private Rect topRect = new Rect();
    private Rect bottomRect = new Rect();
    private Rect leftShadowRect = new Rect();
    private Rect rightShadowRect = new Rect();

    /**
     * Stays at THUMB_PADDING, because nothing in this class assigns it.
     */
    private int paddingLeftOrRight = THUMB_PADDING;

    private List<RangeSeekBarListener> listeners;

    public RangeSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //初始化画笔
    private void initPaints() {
        setFocusable(true);
        setFocusableInTouchMode(true);

        //过滤优化
        topBottomPaint.setFilterBitmap(true);
        topBottomPaint.setDither(true);
        topBottomPaint.setAntiAlias(true);
        //画笔颜色
        int topBottom = getContext().getResources().getColor(R.color.capturelib_top_bottom);
        topBottomPaint.setColor(topBottom);

        //过滤优化
        shadowPaint.setFilterBitmap(true);
        shadowPaint.setDither(true);
        shadowPaint.setAntiAlias(true);
        //画笔颜色
        int shadowColor = getContext().getResources().getColor(R.color.capturelib_shadow_color);
        shadowPaint.setColor(shadowColor);

        //过滤优化
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);
    }

    /**
     * Creates new thumb objects for the new width, so earlier drag positions are not kept. It
     * reports the starting values to the listeners registered so far, and listeners added later
     * never get this onCreate call.
     */
    @Override
    protected void onSizeChanged(int viewWidth, int viewHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(viewWidth, viewHeight, oldWidth, oldHeight);

        //初始化宽度 高度
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        //初始化缩率图
        thumbs = RangeSeekBarThumb.initThumbs(getResources(), viewWidth, THUMB_PADDING);
        //缩略图的宽度
        thumbWidth = RangeSeekBarThumb.getWidthBitmapSize(thumbs);
        //数值更新
        notifyRangeInit(this, thumbs.get(0).getValue(), thumbs.get(1).getValue(), thumbWidth);
        //时间间隔
        initialRange = thumbs.get(1).getValue() - thumbs.get(0).getValue();
        // Each size change resets the minimum gap to the starting range and overrides any value
        // given to setPixelRangeMin before layout.
        pixelRangeMin = initialRange;
        //绘制阴影
        updateShadowRects();
        //绘制视频头尾黑边
        updateBorderRects();
    }

    //绘制视频头尾黑边
    private void updateBorderRects() {
        // Both bars span from the left thumb's right edge (pos plus thumbWidth) to the right
        // thumb's left edge. For example, positions 40 and 500 with width 30 give x from 70 to
        // 500.
        topRect.set(thumbs.get(0).getPos() + thumbWidth, 0,
                thumbs.get(1).getPos(), BORDER_HEIGHT);

        bottomRect.set(thumbs.get(0).getPos() + thumbWidth, viewHeight - BORDER_HEIGHT,
                thumbs.get(1).getPos(), viewHeight);
    }

    //绘制阴影
    private void updateShadowRects() {
        // The shadows cover everything outside the selection: from 0 to the left thumb's right
        // edge, and from the right thumb's left edge to the view width. The thumbs themselves lie
        // on the shadow.
        leftShadowRect.set(0, 0, thumbs.get(0).getPos() + thumbWidth, viewHeight);

        rightShadowRect.set(thumbs.get(1).getPos(), 0,
                viewWidth, viewHeight);
    }

    public int getPaddingLeftOrRight() {
        return paddingLeftOrRight;
    }

    /**
     * The thumbs are drawn last so that their bitmaps cover the shadows and bars beneath them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawShadows(canvas);
        drawBorders(canvas);
        drawThumbs(canvas);
    }

    private void drawShadows(Canvas canvas) {
        canvas.drawRect(leftShadowRect, shadowPaint);
        canvas.drawRect(rightShadowRect, shadowPaint);
    }

    //绘制缩略图
    private void drawThumbs(Canvas canvas) {
        if (!thumbs.isEmpty()) {
            for (RangeSeekBarThumb th : thumbs) {
                // Each bitmap is drawn at its stored x, with its top at y 0.
                canvas.drawBitmap(th.getBitmap(), th.getPos(), 0,
                        bitmapPaint);
            }
        }
    }

    private void drawBorders(Canvas canvas) {
        canvas.drawRect(topRect, topBottomPaint);
        canvas.drawRect(bottomRect, topBottomPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取当前触摸点的X轴位置
        float coordinateX = event.getX();
        // 获取当前触摸点Y轴位置
        float coordinateY = event.getY();

        // The method returns true only for gestures that hit a thumb on ACTION_DOWN, which keeps
        // the rest of that gesture coming to this view. Touches that miss return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 用户首次触摸，判断用户是点击的MinThumb还是MaxThumb
                pressedThumbIndex = getClosestThumbIndex(coordinateX);
                //如果点击的是滑块
                if (pressedThumbIndex != -1) {
                    //获取滑块
                    RangeSeekBarThumb movingThumb = thumbs.get(pressedThumbIndex);
                    // 记录当前触摸时的X轴位置
                    movingThumb.setLastTouchX(coordinateX);
                    //Y轴
                    movingThumb.setLastTouchY(coordinateY);
                    notifyStartTouch(this, pressedThumbIndex, movingThumb.getValue());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedThumbIndex != -1) {
                    //获取移动的滑块
                    RangeSeekBarThumb movingThumb = thumbs.get(pressedThumbIndex);
                    notifyStopTouch(this, pressedThumbIndex, movingThumb.getValue());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumbIndex != -1) {
                    RangeSeekBarThumb movingThumb = thumbs.get(pressedThumbIndex);
                    RangeSeekBarThumb otherThumb = thumbs.get(pressedThumbIndex == 0 ? 1 : 0);

                    //滑块移动距离
                    float moveLen = coordinateX - movingThumb.getLastTouchX();
                    //当前滑块距离的位置+距离
                    float currentPos = movingThumb.getPos() + moveLen;

                    //移动的是左边的滑块
                    if (pressedThumbIndex == 0) {
                        // The left thumb stays between the inset and the point where its right
                        // edge is pixelRangeMin short of the right thumb. Example: with the right
                        // thumb at 600, width 40 and gap 100, the upper bound is 460, so a drag to
                        // 500 stops at 460.
                        currentPos = Math.max(THUMB_PADDING, currentPos);
                        currentPos = Math.min(currentPos, otherThumb.getPos() - pixelRangeMin - thumbWidth);
                    } else {
                        // The same rule, mirrored, holds for the right thumb: its right edge stays
                        // inside the inset, and its left edge stays at least pixelRangeMin past
                        // the left thumb's right edge.
                        currentPos = Math.min(viewWidth - THUMB_PADDING - thumbWidth, currentPos);
                        currentPos = Math.max(currentPos, otherThumb.getPos() + thumbWidth + pixelRangeMin);
                    }
                    // The cast drops the fractional pixel.
                    setThumbPosition(pressedThumbIndex, (int) currentPos);

                    //更新位置
                    movingThumb.setLastTouchX(coordinateX);
                    movingThumb.setLastTouchY(coordinateY);

                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * The new gap takes effect on the next drag or setPixelRangeInit call, and a later size change
     * resets it.
     */
    public void setPixelRangeMin(int pixelRangeMin) {
        this.pixelRangeMin = pixelRangeMin;
    }

    /**
     * Recomputes the stored value from the position and reports it through onSeek. Indexes past
     * the end of the list are ignored.
     */
    private void refreshThumb(int thumbIndex) {
        if (thumbIndex < thumbs.size()) {
            if (!thumbs.isEmpty()) {
                RangeSeekBarThumb th = thumbs.get(thumbIndex);
                th.setValue(computeThumbOffset(thumbIndex, th.getPos(), th.getWidthBitmap()));
                notifyThumbUpdated(this, thumbIndex, th.getValue());
            }
        }
    }

    /**
     * The value is the thumb's inner edge: the left thumb adds its width, and the right thumb uses
     * its position. Example: a left thumb at 50 with width 40 gives 90, and a right thumb at 500
     * gives 500.
     */
    private int computeThumbOffset(int index, int position, int thumbWidth) {
        return index == 0 ? position + thumbWidth : position;
    }

    private void setThumbPosition(int thumbIndex, int position) {
        LogUtils.debug(thumbIndex + "位置游标移动到了： " + position);
        thumbs.get(thumbIndex).setPos(position);
        updateShadowRects();
        updateBorderRects();
        refreshThumb(thumbIndex);
        invalidate();
    }


    /**
     * Returns the getIndex() of the first thumb, in list order, whose position is within twice
     * thumbWidth of the touch x, or -1 if none is. With width 40, a touch at 130 hits a thumb at
     * 50, because the distance 80 is not over 80.
     */
    private int getClosestThumbIndex(float coordinate) {
        int index = -1;
        if (!thumbs.isEmpty()) {
            for (int i = 0; i < thumbs.size(); i++) {
                float tcoordinate = thumbs.get(i).getPos();
                LogUtils2.warn("java_bing", "getClosestThumb coordinate:" + coordinate + ", tcoordinate:" + tcoordinate + ", mThumbWidth:" + thumbWidth);
                if (Math.abs(tcoordinate - coordinate) <= thumbWidth * 2) {
                    index = thumbs.get(i).getIndex();
                    break;
                }
            }
            LogUtils.debug("ClosestThumbIndex:" + index);
        }

        return index;
    }

    /**
     * The list is created on the first add. A listener added twice receives each callback twice.
     */
    public void addOnRangeChangeListener(RangeSeekBarListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * All notify methods do nothing until a listener has been added.
     */
    private void notifyRangeInit(RangeSeekBarView rangeSeekBarView, int leftThumbTime, int rightThumbTime, int thumbWidth) {
        if (listeners != null) {
            for (RangeSeekBarListener item : listeners) {
                item.onCreate(rangeSeekBarView, leftThumbTime, rightThumbTime, thumbWidth);
            }
        }
    }

    private void notifyThumbUpdated(RangeSeekBarView rangeSeekBarView, int thumbIndex, int timeMillis) {
        if (listeners != null) {
            for (RangeSeekBarListener item : listeners) {
                item.onSeek(rangeSeekBarView, thumbIndex, timeMillis);
            }
        }
    }

    private void notifyStartTouch(RangeSeekBarView rangeSeekBarView, int thumbIndex, int timeMillis) {
        if (listeners != null) {
            for (RangeSeekBarListener item : listeners) {
                item.onSeekStart(rangeSeekBarView, thumbIndex, timeMillis);
            }
        }
    }

    private void notifyStopTouch(RangeSeekBarView rangeSeekBarView, int thumbIndex, int timeMillis) {
        if (listeners != null) {
            for (RangeSeekBarListener item : listeners) {
                item.onSeekStop(rangeSeekBarView, thumbIndex, timeMillis);
            }
        }
    }


    /**
     * Shrinks the selection by initialRange minus pixelRangeInit pixels, within the same limits as
     * dragging. In right-to-left layouts the left thumb moves right; otherwise the right thumb
     * moves left. Example: range 600 with argument 400 moves the right thumb 200 px left. Needs
     * the thumbs from onSizeChanged.
     */
    public void setPixelRangeInit(int pixelRangeInit) {
        int currentPixelRange;
        if (ResourceUtils.isRtl()) {
            currentPixelRange = initialRange - pixelRangeInit;
            int currentPosition = thumbs.get(0).getPos() + currentPixelRange;
            currentPosition = Math.max(THUMB_PADDING, currentPosition);
            currentPosition = Math.min(currentPosition, thumbs.get(1).getPos() - pixelRangeMin - thumbWidth);
            //更新滑块位置
            setThumbPosition(0, currentPosition);
        } else {
            currentPixelRange = initialRange - pixelRangeInit;
            int currentPosition = thumbs.get(1).getPos() - currentPixelRange;

            currentPosition = Math.min(viewWidth - THUMB_PADDING - thumbWidth, currentPosition);
            currentPosition = Math.max(currentPosition, thumbs.get(0).getPos() + thumbWidth + pixelRangeMin);
            //更新滑块位置
            setThumbPosition(1, currentPosition);
        }
    }
}
