/*
 * A round record button that draws a filled circle, a centered HOLD label and, in countdown
 * status, a centered bitmap, with sizes set by one of three statuses. setStatus drives everything:
 * it cancels running animations, picks sizes through resetAppearance and updateSizes, and for HOLD
 * runs a short shrink followed by an endless pulse that rewrites radius and redraws. Touches go to
 * an OnRecordListener as press start, moves measured from the stored touch point, and press end,
 * and still pass through to the image view's own handling.
 */
package com.quasato.lorrenia.capturelib.capture.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;

import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.util.MediaUtils;

/**
 * 按住录制的按钮， 三个状态：
 * 普通状态
 * HOLD状态
 * 倒计时状态
 */
@Deprecated
public class HoldRecordButton extends AppCompatImageView {
    private static final String SHOT_TEXT = "HOLD";
    private OnRecordListener listener;
    private PointF touchPoint;
    /**
     * Current radius of the filled circle in pixels; the animators overwrite it on each frame as a
     * multiple of baseRadius.
     */
    private float radius;
    private float outerRadius;
    /**
     * Radii as set by updateSizes for the current status, kept so animations scale from a fixed
     * value instead of compounding on radius.
     */
    private float baseRadius;
    private float baseOuterRadius;
    private Paint paint;
    private Context context;
    private float textSize;
    private ValueAnimator pulseAnimator;
    private ValueAnimator pressAnimator;
    /**
     * One of the STATUS_ constants; it starts at 0 (normal), but the radii stay zero until
     * setStatus first reaches resetAppearance.
     */
    private int status;
    private Bitmap countdownBitmap;
    private Matrix countdownMatrix;

    protected HoldRecordButton(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must be set before any ACTION_MOVE reaches onTouchEvent, because moves read this point and
     * then overwrite its x and y in place.
     */
    public void setTouchPoint(PointF pointF) {
        this.touchPoint = pointF;
    }

    public interface OnRecordListener {
        void onPressStart(PointF pointF);

        void onPointMove(PointF old, PointF now);

        void onPressEnd();
    }

    public void setOnRecListener(OnRecordListener listener){
        this.listener = listener;
    }

    private void resetAppearance() {
        setScaleType(ScaleType.CENTER_INSIDE);
        setAlpha(1.0f);
        updateSizes();
    }

    /**
     * Sizes in dp per status are normal 35/45, HOLD 45/55 and countdown 42/45, converted to
     * pixels; any other status value keeps the previous radii.
     */
    private void updateSizes(){
        if (status == STATUS_HOLD){
            radius = MediaUtils.INSTANCE.dpToPx(context, 45.0f);
            outerRadius = MediaUtils.INSTANCE.dpToPx(context, 55.0f);
        }else if (status == STATUS_NORMAL){
            radius = MediaUtils.INSTANCE.dpToPx(context, 35.0f);
            outerRadius = MediaUtils.INSTANCE.dpToPx(context, 45.0f);
        }else if (status == STATUS_COUNTDOWN){
            radius = MediaUtils.INSTANCE.dpToPx(context, 42.0f);
            outerRadius = MediaUtils.INSTANCE.dpToPx(context, 45.0f);
        }
        baseRadius = radius;
        baseOuterRadius = outerRadius;
        textSize = MediaUtils.INSTANCE.dpToPx(context, 16.0f);
    }

    public int getStatus() {
        return status;
    }

    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_HOLD = 1;
    private static final int STATUS_COUNTDOWN = 2;
    /**
     * 切换状态：HOLD时先缩小，之后循环缩放
     * @param status 状态
     */
    public void setStatus(final int status){
        // Both animators are cancelled first so an old shrink or pulse never keeps writing radius;
        // cancelling the press animator sets its canceled flag, so its end callback returns before
        // starting a pulse.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        if (pressAnimator != null){
            pressAnimator.cancel();
            pressAnimator = null;
        }
        if (status == STATUS_HOLD){
            //减小动画
            pressAnimator = ValueAnimator.ofFloat(1f, 0.9f);
            pressAnimator.setRepeatCount(0);
            pressAnimator.setDuration(150);
            pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Status is still the old one here, so the shrink scales the previous status's
                    // baseRadius from 100% to 90% over 150 ms; alpha 1/(2v) moves from 0.5 at v=1
                    // to about 0.56 at v=0.9.
                    radius =  baseRadius * value;
                    setAlpha(1/(2f*value));
                    invalidate();
                }
            });
            pressAnimator.addListener(new Animator.AnimatorListener() {
                private boolean canceled;

                @Override
                public void onAnimationStart(Animator animation) {
                    // Clicks are blocked while the shrink runs and are restored on both end and
                    // cancel.
                    setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setClickable(true);
                    if (canceled) {
                        return;
                    }
                    // The new status is committed only after a shrink that was not cancelled;
                    // resetAppearance then restores full alpha and loads the HOLD sizes.
                    HoldRecordButton.this.status = status;
                    resetAppearance();
                    // The pulse runs forever between 90% and 105% of the HOLD base radius,
                    // reversing every 500 ms; a 45 dp base swings between 40.5 and 47.25 dp.
                    pulseAnimator = ValueAnimator.ofFloat(0.9f, 1.05f);
                    pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    pulseAnimator.setDuration(500);
                    pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Frames are ignored once status has left HOLD.
                            if (HoldRecordButton.this.status == STATUS_HOLD) {
                                radius = baseRadius * (float) animation.getAnimatedValue();
                                invalidate();
                            }
                        }
                    });
                    pulseAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                    setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            pressAnimator.start();
        }else if (status == STATUS_NORMAL){
            setClickable(true);
            this.status = status;
            resetAppearance();
            invalidate();
        }else if (status == STATUS_COUNTDOWN){
            // The view should already be measured here, since the centering matrix uses the
            // current width and height.
            prepareCountdownBitmap();
            this.status = status;
            resetAppearance();
            invalidate();
        }
    }

    private void prepareCountdownBitmap() {
        if (countdownBitmap == null) {
            countdownBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.capturelib_live_countdown);
        }
        // The matrix is built once and kept, centering the bitmap at the first size seen: a
        // 300x200 view with a 100x100 bitmap gives a translate of (100, 50).
        if (countdownMatrix == null){
            int vw = getWidth();
            int vh = getHeight();
            int bw = countdownBitmap.getWidth();
            int bh = countdownBitmap.getHeight();
            int tranX = (vw - bw)/2;
            int tranY = (vh - bh)/2;
            countdownMatrix = new Matrix();
            countdownMatrix.setTranslate(tranX, tranY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
        }
        if (status == STATUS_NORMAL) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.capturelib_tray_control));
        }else if (status == STATUS_HOLD) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.capturelib_tray_control));
        }else if (status == STATUS_COUNTDOWN){
            paint.setColor(ContextCompat.getColor(getContext(), R.color.capturelib_tray_control));
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        float stroke = outerRadius - radius;
        // The integer division runs before the float conversion, so the center is truncated to a
        // whole pixel.
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;
        float targetRadius = radius + stroke / 2;
        paint.setStrokeWidth(stroke);

        paint.reset();
        if (status == STATUS_NORMAL) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.capturelib_tray_control));
        }else if (status == STATUS_HOLD) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.capturelib_tray_control));
        }else if (status == STATUS_COUNTDOWN){
            paint.setColor(ContextCompat.getColor(getContext(), R.color.capturelib_tray_control));
        }
        paint.setAntiAlias(true);
        // The paint was reset just before, so the stroke style and width set above do not apply;
        // the circle is filled at the current radius.
        canvas.drawCircle(cx, cy, radius, paint);

        paint.reset();
        if (status == STATUS_NORMAL) {
            paint.setColor(Color.parseColor("#FFFFFFFF"));
        }else if (status == STATUS_HOLD) {
            paint.setColor(Color.parseColor("#00000000"));
        }else if (status == STATUS_COUNTDOWN){
            paint.setColor(Color.parseColor("#00000000"));
        }
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;

        // Y 让字体居中
        int drawWidth;
        if (getWidth() > getHeight()){
            drawWidth = getHeight();
        } else {
            drawWidth = getWidth();
        }
        // The baseline centers the text box vertically inside the square of the smaller side: with
        // drawWidth 200, top -40 and bottom 10 it is 100 + 20 - 5 = 115. The x coordinate is also
        // drawWidth/2, so in a view wider than tall the text is centered on the left square.
        int baseLineY = (int) (drawWidth/ 2 - top /2 - bottom /2);
        canvas.drawText(SHOT_TEXT, drawWidth/2, baseLineY, paint);
        // The countdown bitmap is drawn on top of the circle and the text, with no paint.
        if (status == STATUS_COUNTDOWN){
            prepareCountdownBitmap();
            canvas.drawBitmap(countdownBitmap, countdownMatrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, or while disabled, events go straight to the image view's handling.
        if (listener == null){
            return super.onTouchEvent(event);
        }
        if (!isEnabled()){
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onPressStart(new PointF(x, y));
                }
                break;
            case MotionEvent.ACTION_UP:
                listener.onPressEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                // Reports the previous point and the new one, then stores the new coordinates for
                // the next move.
                listener.onPointMove(touchPoint, new PointF(x, y));
                touchPoint.x = x;
                touchPoint.y = y;
                break;
            default:
                break;
        }
        // The base handling's result is returned, so whether the rest of the gesture arrives
        // depends on it, for example on the view being clickable.
        boolean handled = super.onTouchEvent(event);

        return handled;

    }
}
