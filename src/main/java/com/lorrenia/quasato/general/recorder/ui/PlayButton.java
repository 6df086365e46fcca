/*
 * Draws a circular record button whose look depends on a ButtonState. DOWNLOADING shows a thin
 * ring, a filled circle and a percentage, START shows the same circle with a start label, and
 * RUNNING and PAUSE show a rounded square inside a ring. On each onDraw the size is taken as the
 * smaller of width and height, and every shape is laid out from that value. setProgress drives the
 * ring arc, which catches up one percent per animation frame. When the new state is RUNNING or
 * PAUSE, setStatus runs a 250 ms animator that morphs the square's corner radius, inset and ring
 * width. FINISH has no drawing branch.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lorrenia.framework.utils.SystemUtils;
import com.lorrenia.quasato.general.R;

public class PlayButton extends View {

    public enum ButtonState {
        DOWNLOADING,
        START,
        RUNNING,
        PAUSE,
        FINISH,
    }

    private Context context;
    private Paint paint;
    private float viewWidth, viewHeight;
    private int progress;           //进度 0- 100
    /**
     * Progress the ring currently shows. drawRing moves it toward progress one step per frame.
     */
    private int drawnProgress;
    private float padding;          //暂停和录制的size之间的间距

    private float downloadRingWidth;      //下载的宽度
    private float recordRingWidth;        //开始录音的宽度
    private float runningRingWidth;       //正在开始录音的时候圆环宽度
    private float pauseRingWidth;         //暂停的时候圆环的宽度
    private int buttonColor;              //按钮资源颜色
    private int ringProgressColor;
    private int ringBackgroundColor;
    /**
     * Assigned only by the setStatus animator, as viewWidth minus twice the sum of recordRingWidth
     * and padding. rectHeight follows it so the shape stays square.
     */
    float rectWidth;            //矩形的宽度
    float rectHeight;
    private float cornerRadius;         //圆角的半径
    private float textSize;             //字体大小
    private boolean smallTextMode = false;     //特殊语言时使用较小字体
    private float smallTextSize;       //字体大小,本地化处理

    private int textColor;

    private ButtonState status = ButtonState.DOWNLOADING;

    public PlayButton(Context context) {
        this(context, null);
    }

    public PlayButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets onDraw run for this View. Every draw step shares one paint and sets its own style
        // and colour first.
        setWillNotDraw(false);
        drawnProgress = 0;
        this.context = context;
        paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        initAttributes(context, attrs);
        // When the flag is set, the START label is capped at 10sp: a 14sp textSize is drawn at
        // 10sp, and a 9sp one stays at 9sp.
        smallTextMode = SystemUtils.isTamilOrTelugu();
        if(smallTextMode){
            float size = spToPx(10);
            smallTextSize = textSize>size?size:textSize;
        }
        // The initial inset matches the end value that setStatus uses for RUNNING.
        padding = dpToPx(14);
        status = ButtonState.DOWNLOADING;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Each attribute falls back to the given default when it is absent. The TypedArray is
        // recycled once all attributes are read.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.PlayButton);

        downloadRingWidth = a.getDimension(R.styleable.PlayButton_playbutton_ringdownloadwidth, dpToPx(2));
        recordRingWidth = a.getDimension(R.styleable.PlayButton_playbutton_ringrecordwidth, dpToPx(4));
        runningRingWidth = a.getDimension(R.styleable.PlayButton_playbutton_ringrecordwidth, dpToPx(4));
        pauseRingWidth = a.getDimension(R.styleable.PlayButton_playbutton_ringpausewidth, dpToPx(2));
        buttonColor = a.getColor(R.styleable.PlayButton_playbutton_buttoncolor, 0xffff4572);
        ringBackgroundColor = a.getColor(R.styleable.PlayButton_playbutton_ringprecolor, 0x40ffffff);
        ringProgressColor = a.getColor(R.styleable.PlayButton_playbutton_ringprogresscolor, 0xffff4572);
        textSize = a.getDimension(R.styleable.PlayButton_playbutton_textsize, spToPx(14));
        textColor = a.getColor(R.styleable.PlayButton_playbutton_textcolor, 0xffffffff);
        progress = a.getColor(R.styleable.PlayButton_playbutton_progress, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both dimensions become the smaller side, so the drawing is a square anchored at the
        // top-left corner.
        viewWidth = getWidth() > getHeight() ? getHeight() : getWidth();
        viewHeight = getHeight() > getWidth() ? getWidth() : getHeight();
        paint.setAntiAlias(true);
        switch (status) {
            case DOWNLOADING:
                drawRing(canvas);
                drawButton(canvas);
                drawText(canvas);
                break;
            case START:
                // START resets the stored progress to 0 on every draw, and its ring is drawn full
                // regardless.
                progress = 0;
                drawRing(canvas);
                drawButton(canvas);
                drawText(canvas);
                break;
            case RUNNING:
                drawRing(canvas);
                drawButton(canvas);
                break;
            case PAUSE:
                drawRing(canvas);
                drawButton(canvas);
                break;
        }
    }

    private void drawText(Canvas canvas) {
        paint.setTextSize(textSize);
        String text = "";
        if (status == ButtonState.DOWNLOADING) {
            text = progress + context.getString(R.string.percent);
        } else if (status == ButtonState.START) {
            text = context.getString(R.string.recording_select_start_btn);
            if(smallTextMode)paint.setTextSize(smallTextSize);
        }
        paint.setColor(textColor);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Centres the text vertically by placing the baseline at the middle minus half of top plus
        // bottom. For example, viewHeight 200, top -40 and bottom 10 give 100 + 20 - 5 = 115.
        int baseLineY = (int) (viewHeight / 2 - top / 2 - bottom / 2);
        canvas.drawText(text, viewWidth / 2, baseLineY, paint);
    }

    private void drawButton(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(buttonColor);
        if (status == ButtonState.DOWNLOADING) {
            // The circle radius leaves room for the ring width plus a 2dp gap. For example,
            // viewWidth 200 px, a 4 px ring and density 2 give 100 - 4 - 4 = 92.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - downloadRingWidth - dpToPx(2), paint);
        } else if (status == ButtonState.START) {
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - downloadRingWidth - dpToPx(2), paint);
        } else if (status == ButtonState.RUNNING) {
            // RUNNING and PAUSE draw the same rounded rectangle centred in the view. Only the
            // animated cornerRadius and size tell the two apart.
            RectF rect = new RectF(viewWidth / 2 - rectWidth / 2,
                    viewHeight / 2 - rectHeight / 2,
                    viewWidth / 2 + rectWidth / 2,
                    viewHeight / 2 + rectHeight / 2);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        } else if (status == ButtonState.PAUSE) {
            RectF rect = new RectF(viewWidth / 2 - rectWidth / 2,
                    viewHeight / 2 - rectHeight / 2,
                    viewWidth / 2 + rectWidth / 2,
                    viewHeight / 2 + rectHeight / 2);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    private void drawRing(Canvas canvas) {
        float ringWidth = 0;
        if (status == ButtonState.DOWNLOADING ||
                status == ButtonState.START) {
            ringWidth = downloadRingWidth;
        } else if (status == ButtonState.RUNNING ||
                status == ButtonState.PAUSE) {
            ringWidth = runningRingWidth;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(ringBackgroundColor);
        // The arc bounds are inset by downloadRingWidth in every state. A wider stroke therefore
        // spreads inward and outward evenly around the same circle.
        RectF rect = new RectF(downloadRingWidth, downloadRingWidth, viewWidth - downloadRingWidth, viewHeight - downloadRingWidth);
        canvas.drawArc(rect, -90, 360, false, paint);
        paint.setColor(ringProgressColor);
        // drawnProgress climbs by one per frame toward progress, but drops straight to it when
        // progress falls.
        if (drawnProgress < progress) {
            drawnProgress++;
        } else if (drawnProgress > progress) {
            drawnProgress = progress;
        }
        // Arcs start at -90 degrees, which is twelve o'clock. At 3.6 degrees per percent, a
        // progress of 50 gives a 180 degree sweep, while START always draws the full circle.
        if (status == ButtonState.START)
            canvas.drawArc(rect, -90, 360, false, paint);
        else
            canvas.drawArc(rect, -90, 3.6f * drawnProgress, false, paint);

        // Keeps requesting frames until the displayed progress catches up.
        if (drawnProgress < progress) {
            postInvalidateOnAnimation();
        }
    }

    protected int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest. For example, 14dp at density 2.75 is
        // 38.5, and adding 0.5 gives 39.
        return (int) (dp * density + 0.5f);
    }

    protected int spToPx(float sp) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public void setProgress(int progress) {
        // Ignores values outside 0 to 100 and repeats of the current value, which avoids redundant
        // redraws.
        if (progress < 0 || progress > 100 ||
                this.progress == progress) {
            return;
        }
        this.progress = progress;

        postInvalidateOnAnimation();
    }

    public void setStatus(ButtonState status) {
        // Setting the current state again does nothing, so no animation restarts.
        if (this.status == status)
            return;
        this.status = status;
        if (status == ButtonState.PAUSE ||
            status == ButtonState.RUNNING){
            float cornerRadiusStart = 0;
            float cornerRadiusEnd = 0;
            float paddingStart = 0;
            float paddingEnd = 0;
            float ringWidthStart = 0;
            float ringWidthEnd = 0;
            if (status == ButtonState.PAUSE) {
                cornerRadiusStart = dpToPx(6);
                // PAUSE grows the corner radius from 6dp to nearly half the size, turning the
                // square toward a circle, and shrinks the inset from 14dp to 1dp so the shape
                // grows. RUNNING runs the reverse. viewWidth here is whatever the last onDraw
                // measured.
                cornerRadiusEnd = viewWidth / 2 - pauseRingWidth - dpToPx(2);
                paddingStart = dpToPx(14);
                paddingEnd = dpToPx(1);
                ringWidthStart = recordRingWidth;
                ringWidthEnd = pauseRingWidth;
            } else if (status == ButtonState.RUNNING) {
                cornerRadiusStart = viewWidth / 2 - recordRingWidth - dpToPx(2);
                cornerRadiusEnd = dpToPx(6);
                paddingStart = dpToPx(1);
                paddingEnd = dpToPx(14);
                ringWidthStart = pauseRingWidth;
                ringWidthEnd = recordRingWidth;
            }

            PropertyValuesHolder pvhRadius = PropertyValuesHolder.ofFloat("radius", cornerRadiusStart, cornerRadiusEnd);
            PropertyValuesHolder pvhPadding = PropertyValuesHolder.ofFloat("padding", paddingStart, paddingEnd);
            PropertyValuesHolder pvhRingWidth = PropertyValuesHolder.ofFloat("ringWidth", ringWidthStart, ringWidthEnd);

            ValueAnimator ani = ValueAnimator.ofPropertyValuesHolder(pvhRadius, pvhPadding, pvhRingWidth).setDuration(250);
            ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame copies the three animated values into fields and recomputes the
                    // square. For example, viewWidth 200, recordRingWidth 8 and padding 28 give a
                    // side of 200 - 72 = 128.
                    PlayButton.this.cornerRadius = (float) animation.getAnimatedValue("radius");
                    PlayButton.this.padding = (float) animation.getAnimatedValue("padding");
                    PlayButton.this.runningRingWidth = (float) animation.getAnimatedValue("ringWidth");
                    rectWidth = viewWidth - ((recordRingWidth + PlayButton.this.padding) * 2);
                    rectHeight = rectWidth;
                    invalidate();
                }
            });
            ani.start();
        }else {
            // Other states have no animation and simply redraw.
            invalidate();
        }
    }

    public ButtonState getStatus() {
        return status;
    }

}
