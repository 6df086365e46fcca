/*
 * Draws recording progress on a scale from 0 to max as a bar, a circular arc or a rounded bar,
 * with the style chosen from attributes at construction. The progress is split into sections whose
 * end positions are kept in a list. Callers move progress with setProgress or
 * setProgressAndRecord, and the second also records the value as a section end. undoSection and
 * clearSections remove section ends and roll progress back, and setResidualProgressPercent places
 * progress part of the way into the space after the last section. Each redraw of onDraw scales
 * these values by width / max, using the view size. In the bar style, setLastSectionTwinkle pulses
 * the alpha of the last section.
 */
package com.quasato.lorrenia.capturelib.capture.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.quasato.lorrenia.capturelib.R;

import java.util.ArrayList;
import java.util.List;

public class SectionProgressBar extends View {
    private final int defaultWidth = 450;
    private final int defaultHeight = 40;
    private final long defaultMax = 100;
    private final long defaultMin = 0;
    private final int defaultProgressColor = Color.parseColor("#76B034");
    private final int defaultBackColor = Color.parseColor("#EFEFEF");
    private final int defaultCircleRadius = 50;//单位是PX
    private final int defaultCircleOffset = 20;//PX
    private final int defaultTextSize = 30;//PX
    private final int defaultSegmentWidth = 4;//段落宽度
    private final float defaultTwinkleLow = .4f;//闪烁动画的低谷透明度
    private final float defaultTwinkleHigh = 1f;//闪烁动画的巅峰透明度

    /**
     * Uses the same units as max and the section ends, and setProgressAndRecord rejects any value
     * above max.
     */
    private long progress = 0;
    private long max = 100;//进度条最大值
    /**
     * Drawn as a marker line only when it is strictly between 0 and max, and only in the rectangle
     * style.
     */
    private long minProgress = 0;//最小的有效帧的位置
    /**
     * onSizeChanged replaces these with the view size, and until then the 450 by 40 defaults
     * apply.
     */
    private float width = defaultWidth;//宽度
    private float height = defaultHeight;//高度

    private int shapeType = 0;//0代表矩形的样式，1代表圆形的样式，2代表圆角矩形的样式

    private int progressColor = defaultProgressColor;//进度颜色

    private int progressBackColor = defaultBackColor;//后进度颜色（未加工的帧）
    private int textLowColor = Color.BLACK;//文本颜色（一个文本严格意义上并不是一个进度，所以没有进度颜色和背景颜色)
    private int textMiddleColor = Color.BLUE;//文本颜色（一个文本严格意义上并不是一个进度，所以没有进度颜色和背景颜色)
    private int textHighColor = Color.RED;//文本颜色（一个文本严格意义上并不是一个进度，所以没有进度颜色和背景颜色)
    private int progressSegmentColor = progressColor;//段落颜色
    private int progressDoubleSegColor = Color.GRAY;
    /**
     * Multiplies the alpha of the last section in the rectangle style. The animator moves it
     * between 1 and 0.4, and it is 1 when twinkling is off.
     */
    private float twinkleAlpha = 1f;//最后一段的闪烁效果
    private float segmentWidth = defaultSegmentWidth;//段落宽度
    /**
     * A value of 0 turns off the line drawn at the current progress in the rectangle style.
     */
    private float doubleSegWidth = 0f;//双指时候的段落宽度

    private float squareRadius = 20f;//圆角弧度（矩形才会用到）
    private float textSize = defaultTextSize;//文本大小（文本显示需要配置)
    private boolean showText;//是否显示文本

    /**
     * Holds section end positions in progress units, in the order they were recorded, so the last
     * entry ends the most recent section.
     */
    private List<Long> sections;//分成多少段（多指拍摄的时候)
    private ValueAnimator twinkleAnimator;//闪烁动画

    //Cycle Parameters
    /* 圆形样式时有用 */
    private float circleXY = defaultCircleRadius + defaultCircleOffset;//圆形在控件中的位置
    private float circleRadius = defaultCircleRadius;//圆形半径
    private float startAngle = -90f;//圆起始角度

    private Paint paint;
    /**
     * Read only by undoSection. While it is false, undo always removes the last section.
     */
    private boolean keepLastOnUndo = false; //undo时不删除最后一个段落,只将progress设置为最后一个段落的值

    RectF arcRect;//圆形样式时有用

    RectF barRect;//矩形样式时有用
    /**
     * Both are reset to 0 at the start of every draw, so each shape is drawn from the view's
     * top-left corner.
     */
    private float rectLeft, rectTop;

    public SectionProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    public SectionProgressBar(Context context) {
        this(context, null);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Circle geometry is read only for shape 1, the corner radius only for shape 2, and the text
     * size only when text is shown, so other styles keep the field defaults. Every constructor
     * reaches this method through the three-argument one, so the paint, rectangles and section
     * list that onDraw uses are always created here.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SectionProgressBar, defStyleAttr, 0);
        shapeType = array.getInteger(R.styleable.SectionProgressBar_capturelib_p_shapeType, 0);//默认矩形
        showText = array.getBoolean(R.styleable.SectionProgressBar_capturelib_p_showText, false);
        if (shapeType == 1) {
            circleRadius = array.getDimension(R.styleable.SectionProgressBar_capturelib_p_circle_radius, defaultCircleRadius);
            // The default position is derived from the radius just read, so a custom radius also
            // moves the default position.
            circleXY = array.getDimension(R.styleable.SectionProgressBar_capturelib_p_circle_X_Y, circleRadius + defaultCircleOffset);
        }
        if (shapeType == 2) {
            squareRadius = array.getDimension(R.styleable.SectionProgressBar_capturelib_p_square_radius, 20f);
        }

        if (showText) {
            textSize = array.getDimensionPixelSize(R.styleable.SectionProgressBar_capturelib_p_textSize, defaultTextSize);
        }

        max = array.getInteger(R.styleable.SectionProgressBar_capturelib_p_maxValue, 100);
        progress = array.getInteger(R.styleable.SectionProgressBar_capturelib_p_progressValue, 0);

        progressColor = array.getColor(R.styleable.SectionProgressBar_capturelib_p_progressColor, defaultProgressColor);
        progressBackColor = array.getColor(R.styleable.SectionProgressBar_capturelib_p_progressBackColor, defaultBackColor);
        textLowColor = array.getColor(R.styleable.SectionProgressBar_capturelib_p_textLowColor, Color.BLACK);
        textMiddleColor = array.getColor(R.styleable.SectionProgressBar_capturelib_p_textMiddleColor, Color.BLUE);
        textHighColor = array.getColor(R.styleable.SectionProgressBar_capturelib_p_textHighColor, Color.RED);

        progressSegmentColor = array.getColor(R.styleable.SectionProgressBar_capturelib_p_progressSegmentColor, defaultProgressColor);
        segmentWidth = array.getDimension(R.styleable.SectionProgressBar_capturelib_p_progressSegmentWidth, defaultSegmentWidth);

        progressDoubleSegColor = array.getColor(R.styleable.SectionProgressBar_capturelib_p_progressDoubleSegColor, Color.GRAY);
        doubleSegWidth = array.getDimension(R.styleable.SectionProgressBar_capturelib_p_progressDoubleSegWidth, 0f);

        // The width and height logged here are still the defaults, because the view has not been
        // sized yet.
        Log.i("slack", "" + width + "," + height
                + "," + shapeType + "," + max + "," + progress + "," + showText
                + "," + squareRadius + "," + textSize);
        paint = new Paint();
        arcRect = new RectF();
        barRect = new RectF();
        sections = new ArrayList<>();

        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        //设置背景颜色
        paint.setColor(Color.parseColor("#EFEFEF"));
        paint.setStyle(Paint.Style.FILL);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //设置进度背景的颜色
        paint.setColor(progressBackColor);
        paint.setStrokeWidth(10);
        paint.setTextSize(textSize);
        //建立进度条的形状
        rectLeft = 0;
        rectTop = 0;
        // The shapeType value selects the style: 0 is a rectangle, 1 a circle and 2 a rounded
        // rectangle. Any other value draws nothing.
        switch (shapeType) {
            case 0:
                //底部的带背景颜色的矩形
                canvas.drawRect(rectLeft, rectTop, rectLeft + width, rectTop + height, paint);
                // For example, minProgress 20 with max 100 and width 400 puts the marker at x =
                // 80.
                if (minProgress > 0 && minProgress < max) {
                    paint.setColor(progressSegmentColor);
                    paint.setStrokeWidth(segmentWidth);
                    canvas.drawLine(minProgress * width / max, rectTop, minProgress * width / max, rectTop + height, paint);
                }
                //设置已经走过的矩形的颜色
                paint.setColor(progressColor);
                paint.setStrokeWidth(10);
                //绘画进度
                if (sections != null && !sections.isEmpty()) {
                    //已经有分段的情况
                    //最后一段的起始进度
                    long start = 0;
                    //分成了多段时，先画最后一段之前的部分
                    if (sections.size() > 1) {
                        // With sections [30, 60], max 100 and width 400, the part up to the
                        // second-to-last end (30, x = 120) is drawn opaque, and start becomes 30.
                        canvas.drawRect(rectLeft, rectTop, rectLeft + (float) sections.get(sections.size() - 2) / max * width, rectTop + height, paint);
                        start = sections.get(sections.size() - 2);
                    }
                    //画最后一段
                    paint.setAlpha((int) (255 * twinkleAlpha));
                    // The last recorded section, plus any progress past it, is drawn with the
                    // twinkle alpha. Continuing the example with progress 75, it spans x = 120 to
                    // 300. With a single section, start stays 0 and the whole fill twinkles.
                    canvas.drawRect(rectLeft + (float) start / max * width, rectTop, rectLeft + (float) progress / max * width, rectTop + height, paint);
                } else {
                    //没有任何分段的情况
                    canvas.drawRect(rectLeft, rectTop, rectLeft + (float) progress / max * width, rectTop + height, paint);
                }

                //设置段落颜色和段落宽度
                paint.setColor(progressSegmentColor);
                paint.setStrokeWidth(segmentWidth);
                // Setting alpha after setColor forces the separator lines fully opaque even when
                // the fill above was faded.
                paint.setAlpha(255);

                //画段落分割线
                if (sections.size() > 0) {
                    for (int i = 0; i < sections.size(); i++) {
                        // The bottom of the line is rectTop + (height - rectTop), which equals
                        // height because rectTop is 0.
                        canvas.drawLine((float) sections.get(i) / max * width, rectTop, (float) sections.get(i) / max * width, rectTop + (height - rectTop), paint);
                    }
                }
                //双指拍摄的分割线
                if (doubleSegWidth > 0f) {
                    paint.setColor(progressDoubleSegColor);
                    paint.setStrokeWidth(doubleSegWidth);
                    canvas.drawLine((float) progress / max * width, rectTop, (float) progress / max * width, rectTop + (height - rectTop), paint);
                }

                //画文本（进度百分比文本）
                if (showText) {
                    //设置文本的颜色
                    if (progress < max / 3) {
                        //小于1/3的进度
                        paint.setColor(textLowColor);
                    } else if (progress < max / 3 * 2 && progress >= max / 3) {
                        //1/3~2/3的进度
                        paint.setColor(textMiddleColor);
                    } else {
                        //大于2/3的进度
                        paint.setColor(textHighColor);
                    }
                    // The colour thresholds use integer division, so with max 100 they are 33 and
                    // 66, and progress 50 picks the middle colour. The int cast truncates the
                    // percentage, so 2 of 3 shows 66%. The text sits below the bar and is shifted
                    // left by textSize, except at 0, where it would otherwise begin at a negative
                    // x.
                    canvas.drawText((int) (((float) progress / max * 100)) + "%", width * ((float) progress / max) - (progress == 0 ? 0 : textSize), height + textSize, paint);
                }

                break;
            case 1:
                // The paint stays in STROKE style until the paint.reset below, and that reset runs
                // only when text is shown.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(progressColor);
                // circleXY is the top-left corner of the circle's bounding square, so the centre
                // is at circleXY + circleRadius.
                arcRect.set(circleXY, circleXY, circleXY + circleRadius * 2, circleXY + circleRadius * 2);
                if (sections.size() > 0) {
                    startAngle = -90f;
                    float start = 0;
                    // The colours alternate after each section: the first arc uses progressColor,
                    // the second progressSegmentColor, and so on. The trailing arc takes the next
                    // colour in turn.
                    boolean changeColor = true;
                    for (long f : sections) {
                        // Each section sweeps its share of 360 degrees clockwise from the top.
                        // With max 100 and sections [25], the first arc starts at -90 and sweeps
                        // 90 degrees, and the next one starts at 0.
                        canvas.drawArc(arcRect, startAngle, (f - start) / max * 360f, false, paint);
                        startAngle = startAngle + (f - start) / max * 360f;
                        start = f;
                        //修改颜色
                        if (changeColor) {
                            paint.setColor(progressSegmentColor);
                        } else {
                            paint.setColor(progressColor);
                        }
                        changeColor = !changeColor;
                    }
                    // Draws from the last section end to progress. With progress 40 in the example
                    // above, it sweeps 54 degrees from 0.
                    canvas.drawArc(arcRect, startAngle, (progress - start) / max * 360f, false, paint);
                } else {
                    startAngle = -90f;
                    canvas.drawArc(arcRect, startAngle, (float) progress / max * 360, false, paint);

                }

                if (showText) {
                    // Clears the stroke settings left by the arcs before drawing text, and the
                    // colour thresholds match those of the bar styles.
                    paint.reset();
                    paint.setAntiAlias(true);
                    paint.setStrokeWidth(1);
                    paint.setTextSize(textSize);
                    if (progress < max / 3) {
                        //小于1/3的进度
                        paint.setColor(textLowColor);
                    } else if (progress < max / 3 * 2 && progress >= max / 3) {
                        //1/3~2/3的进度
                        paint.setColor(textMiddleColor);
                    } else {
                        //大于2/3的进度
                        paint.setColor(textHighColor);
                    }
                    // Only exact equality shows Complete, and any lower value shows a truncated
                    // percentage.
                    if (progress == max) {
                        canvas.drawText("Complete", circleXY + textSize / 2, circleXY + textSize * 2, paint);
                    } else {
                        canvas.drawText((int) (((float) progress / max * 100)) + "%", circleXY + textSize / 2, circleXY + textSize * 2, paint);
                    }
                }
                break;
            case 2:
                //底部的带背景颜色的圆角矩形
                barRect.set(rectLeft, rectTop, rectLeft + width, rectTop + height);
                canvas.drawRoundRect(barRect, squareRadius, squareRadius, paint);
                //设置已经走过的矩形的颜色
                paint.setColor(progressColor);
                //画已经走过的进度
                barRect.set(rectLeft, rectTop, (float) progress / max * width, rectTop + height);
                // The twinkle alpha is not applied in this style.
                canvas.drawRoundRect(barRect, squareRadius, squareRadius, paint);
                // In this style the section separators use the double-seg colour at width 1 and
                // the progress marker uses the segment colour at width 4. The marker is drawn even
                // when doubleSegWidth is 0.
                paint.setColor(progressDoubleSegColor);
                paint.setStrokeWidth(1);


                //画段落分割线
                if (sections.size() > 0) {
                    for (int i = 0; i < sections.size(); i++) {
                        canvas.drawLine((float) sections.get(i) / max * width, rectTop, (float) sections.get(i) / max * width, rectTop + (height - rectTop), paint);
                    }
                }

                paint.setColor(progressSegmentColor);
                paint.setStrokeWidth(4);
                canvas.drawLine((float) progress / max * width, rectTop, (float) progress / max * width, rectTop + (height - rectTop), paint);


                //画文本（进度百分比文本）
                if (showText) {
                    //设置文本的颜色
                    if (progress < max / 3) {
                        //小于1/3的进度
                        paint.setColor(textLowColor);
                    } else if (progress < max / 3 * 2 && progress >= max / 3) {
                        //1/3~2/3的进度
                        paint.setColor(textMiddleColor);
                    } else {
                        //大于2/3的进度
                        paint.setColor(textHighColor);
                    }
                    canvas.drawText((int) (((float) progress / max * 100)) + "%", width * ((float) progress / max) - (progress == 0 ? 0 : textSize), height + textSize, paint);
                }
                break;
            default:
                break;
        }

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // These become the drawing size for the bar styles, while the circle style uses circleXY
        // and circleRadius instead.
        width = w;
        height = h;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the repeating redraws but keeps the instance, so a later
        // setLastSectionTwinkle(true) starts it again because a cancelled animator no longer
        // reports as started.
        if (twinkleAnimator != null) {
            twinkleAnimator.cancel();
        }
    }

    public void setMax(long max) {
        // Does not redraw, and existing progress and section ends are not rescaled to the new max.
        this.max = max;
    }

    public void setMinProgress(long minProgress) {
        this.minProgress = minProgress;
        invalidate();
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        // Moves progress without recording a section end.
        setProgressAndRecord(progress, false);
    }

    /**
     * 设置进度，needDel为true时把该进度记录为一个段落的终点
     */
    public void setProgressAndRecord(long progress, boolean needDel) {
        // A value above max is ignored entirely: progress stays, nothing is recorded and nothing
        // is redrawn. Recording the same value twice adds two equal ends.
        if (progress <= max) {
            this.progress = progress;
            if (needDel) {
                sections.add(progress);
            }
            invalidate();
        }
    }


    /**
     * 按照当前段落可以拍摄的百分比来恢复进度
     *
     * @param percent 上一次拍摄的百分比
     */
    public void setResidualProgressPercent(float percent) {
        // Only a fraction strictly between 0 and 1 is used.
        if (percent <= 0 || percent >= 1) return;

        long lastProgress = (sections != null && !sections.isEmpty()) ? sections.get(sections.size() - 1) : 0;

        // For example, max 100, last end 40 and percent 0.5 give 40 + 60 * 0.5 = 70, and the cast
        // truncates the result. The new progress is not recorded as a section end.
        long nextProgress = (long) ((max - lastProgress) * percent + lastProgress);

        setProgress(nextProgress);
    }

    /**
     * 清除所有的段落
     */
    public void clearSections() {
        // Leaves minProgress and the twinkle state unchanged.
        sections.clear();
        progress = 0;
        invalidate();
    }


    /**
     * 撤销最后的分段
     */
    public void undoSection() {
        //当前有一个段落以上的时候才删除最后一个段落,否则progress直接变成0
        if (sections.size() > 0) {
            long lastpr = sections.get(sections.size() - 1);
            // Take sections [30, 60] and progress 75. With keepLastOnUndo true, progress drops
            // back to 60 and the section stays. With it false, the 60 end is removed and progress
            // becomes 30.
            if (progress > lastpr && keepLastOnUndo) {
                progress = lastpr;   //将progress设置为最后一个段落的值，即恢复到未拍摄完成后
            } else {
                //删除最后一个段落
                sections.remove(sections.size() - 1);
                //移除后没有段落，进度为0，否则设置为新的最后一个段落的进度
                if (sections.size() == 0) {
                    progress = 0;
                } else {
                    progress = sections.get(sections.size() - 1);
                }
            }
        } else {
            progress = 0;
        }
        invalidate();
    }

    /**
     * 最后一个段落闪烁
     */
    public void setLastSectionTwinkle(boolean open) {
        if (open) {
            if (twinkleAnimator == null) {
                // Created once and then reused: the alpha runs from 1 down to 0.4 in 500 ms and
                // back, repeating until cancelled, and each frame stores the value and redraws.
                twinkleAnimator = ValueAnimator.ofFloat(defaultTwinkleHigh, defaultTwinkleLow);
                twinkleAnimator.setDuration(500);
                twinkleAnimator.setRepeatCount(ValueAnimator.INFINITE);
                twinkleAnimator.setRepeatMode(ValueAnimator.REVERSE);
                twinkleAnimator.addUpdateListener(animation -> {
                    twinkleAlpha = (float) animation.getAnimatedValue();
                    invalidate();
                });
            }
            // Calling this with true while the animator is already running does not restart the
            // pulse.
            if (!twinkleAnimator.isStarted()) {
                twinkleAnimator.start();
            }
        } else {
            if (twinkleAnimator != null) {
                twinkleAnimator.cancel();
                // Dropping the reference makes the next call with true build a new animator, and
                // resetting alpha to 1 draws the last section opaque again.
                twinkleAnimator = null;
            }
            twinkleAlpha = 1f;
            invalidate();
        }
    }
}
