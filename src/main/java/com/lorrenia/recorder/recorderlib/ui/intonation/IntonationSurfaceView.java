/*
 * Draws the scrolling pitch-guide display on a SurfaceView from its own render thread.
 * surfaceCreated starts a loop that runs about every 30ms: it advances the play clock, moves the
 * pitch indicator toward the latest detected cents and redraws the whole frame. The frame is built
 * in layers: background, cursor line, note bars, indicator, sparks. Outside callers feed pitch
 * through onPitchDetected, whose result is guarded by centsLock, and control the clock and note
 * list through the playback methods and setSMIntonationData, which are guarded by mLock. The size
 * set in onSizeChanged drives all geometry, and it rebuilds the note bars.
 */
package com.lorrenia.recorder.recorderlib.ui.intonation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.recorder.recorderlib.utils.IntonationUtils;

import java.util.LinkedList;
import java.util.List;

public class IntonationSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static final String TAG = IntonationSurfaceView.class.getSimpleName();

    /**
     * Target frame period in milliseconds. It also limits the indicator speed and sets the
     * tolerance used by syncPlayPosition.
     */
    private final int frameMs = 30;

    private final int sparkRows = 60;

    // surface
    private final SurfaceHolder surfaceHolder;
    /**
     * Guards currentCents, which onPitchDetected writes and the render thread reads.
     */
    private final Object centsLock = new Object();
    /**
     * When true, each frame is flipped horizontally; it is set from the layout direction in the
     * constructor.
     */
    private boolean mirrored = false;
    /**
     * hitCycle, hitLatched and hitting are updated by onPitchDetected and read by the render
     * thread to choose the hit colour and how fast the indicator may move.
     */
    int hitCycle = 0;
    boolean hitting = false;
    boolean hitLatched = false;
    int missCount = 0;
    private Paint mPaint;
    private Paint mGradientPaint;
    private Paint mClearPaint;
    private RectF cursorRect;
    private RectF fullRect;
    private RectF leftRect;
    private SparkRenderer sparkRenderer;
    private IndicatorSprite indicator;
    private Thread renderThread;
    private volatile boolean running;
    private int viewWidth, viewHeight;
    private RectF viewRect = new RectF();
    private Shader redGradient;
    private Shader blueGradient;
    private Shader greenGradient;
    private Shader currentGradient;

    private IntonationData intonationData;

    private long playBaseTime;
    private long playPosMs;
    // 1 = playing, 2 = paused, 3 = stopped
    private int playState;
    private IntonationLine currentLine;
    private List<IntonationLine> lines;

    private int playerIndex = 1;
    private int playerColor = IntonationLine.COLOR_PASSED;

    /**
     * Horizontal scroll speed of the note bars; it is also passed to every IntonationLine as its
     * own speed.
     */
    private int pixelsPerSecond = ResourceUtils.dpToPxInt(80);
    /**
     * The fastest the indicator may move, in pixels per second, while the pitch is not being hit.
     */
    private int pitchStepPx;
    private int currentCents, minCents, maxCents;
    /**
     * An off-tolerance pitch is taken as currentCents only after this many misses.
     */
    private final int missThreshold = 8;
    private final int centTolerance = 40;      // cents threshold to count as "off-track"
    private Bitmap indicatorBitmap;

    public IntonationSurfaceView(Context context) {
        this(context, null);
    }

    public IntonationSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        // Putting the surface on top with a translucent format lets the transparent areas cleared
        // in drawBase show what lies beneath.
        setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);

        mPaint = new Paint();
        mGradientPaint = new Paint();
        mClearPaint = new Paint();
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mClearPaint.setStyle(Paint.Style.FILL);
        mClearPaint.setAntiAlias(true);
        mClearPaint.setFilterBitmap(true);
        mClearPaint.setDither(true);
        mClearPaint.setColor(0x66000000);
        mGradientPaint.setStyle(Paint.Style.FILL);
        mGradientPaint.setAntiAlias(true);
        mGradientPaint.setFilterBitmap(true);
        mGradientPaint.setDither(true);
        cursorRect = new RectF();
        fullRect = new RectF();
        leftRect = new RectF();


        sparkRenderer = new SparkRenderer();
        indicator = new IndicatorSprite();
        loadIndicator();
        mirrored = ResourceUtils.isRtl();
    }

    private void loadIndicator() {
        indicatorBitmap = decodeBitmap(R.drawable.recorderlib_intonation_indicator);
        // This is the bitmap's natural height; it is used to centre the indicator on the target y.
        indicatorHeight = indicatorBitmap.getHeight();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The render loop lives only as long as the surface. surfaceDestroyed stops it through
        // running and an interrupt, so drawing never targets a surface that is gone.
        running = true;
        renderThread = new Thread(this);
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
        renderThread.interrupt();
    }

    @Override
    public void run() {
        // The spark buffer is allocated once per render thread and handed to every frame.
        int[][] sparks = new int[sparkRows][10];

        while (running) {
            long started = System.currentTimeMillis();

            updatePlayPosition();

            drawFrame(playPosMs, sparks);
            long took = System.currentTimeMillis() - started;
            // The thread sleeps only for the rest of the frame: a frame that took 12ms sleeps
            // 18ms, and a frame that takes 30ms or more is followed at once by the next one. An
            // interrupt during the sleep ends the loop.
            if (took < frameMs) {
                try {
                    Thread.sleep(frameMs - took);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    private void drawFrame(long updateTime, int[][] sparks) {
        Canvas canvas = null;
        try {
            // lockCanvas can return null, for example while the surface is not ready; in that case
            // the frame is skipped and nothing is posted.
            canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                synchronized (surfaceHolder) {
                    if (mirrored) {
                        // Flips the frame around the view's centre, so the one-sixth cursor and
                        // the scroll direction are mirrored for right-to-left layouts.
                        canvas.scale(-1, 1, getWidth() / 2, getHeight() / 2);
                    }
                    drawBase(canvas);
                    drawBackground(canvas);
                    // Taken with mLock because setSMIntonationData clears and refills lines under
                    // the same lock.
                    synchronized (mLock) {
                        drawLines(canvas, updateTime);
                    }
                    drawIndicator(canvas);
                    drawSparks(canvas, sparks);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The canvas is posted in finally, so a failure while drawing still releases the
            // locked surface.
            if (canvas != null) {
                try {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void drawBackground(Canvas canvas) {
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(cursorRect, mPaint);
    }

    private void drawSparks(Canvas canvas, int[][] sparks) {
        // draw sparks
        sparkRenderer.rtl = true;
        for (int[] s : sparks) {
            sparkRenderer.draw(canvas, viewWidth / 6, indicator.getY() + indicator.getHeight() / 2, s, viewWidth / 2);
        }
        sparkRenderer.rtl = false;
    }

    private void drawLines(Canvas canvas, long updateTime) {
        // Draws only while playing (1) or paused (2). While paused, updateTime stops moving
        // because updatePlayPosition leaves playPosMs alone, so the bars stay still.
        if (playState != 1 && playState != 2) {
            return;
        }
        int currentCentsSnapshot;
        synchronized (centsLock) {
            currentCentsSnapshot = currentCents;
        }
        currentLine = null;
        for (IntonationLine mLine : lines) {
            // The loop stops at the first line that is not yet visible, so no line after it in the
            // list is positioned or drawn on this frame.
            if (updateTime >= mLine.getVisibleStartSec() * 1000) {
                // At visibleStartSec the offset is the full width, and it falls by pixelsPerSecond
                // every second, which brings the bar to viewWidth/6 at the note's start.
                int offsetX = viewWidth - (int) ((updateTime * 0.001 - mLine.getVisibleStartSec()) * 1 * pixelsPerSecond);
                mLine.setOffsetX(offsetX);
            } else {
                break;
            }

            // check line state
            if (updateTime >= mLine.getStartTime() * 1000 && updateTime < (mLine.getStartTime() + mLine.getDuration()) * 1000) {
                currentLine = mLine;
                // 200 / 25 is integer 8. Unless the pitch is being hit, the note counts as sung
                // only when the cents lie between the note minus 8 and the note itself; otherwise
                // progress is marked in the default colour and the sparks use index 0.
                if (hitting == false && (currentCentsSnapshot > mLine.getCents() || currentCentsSnapshot < (mLine.getCents() - 200 / 25))) {
                    sparkRenderer.setPlayerIndex(0);
                    mLine.markProgress(0x80FFFFFF, updateTime);
                } else {
                    mLine.setFillColor(playerColor);
                    mLine.setOutlineColor(playerColor);

                    sparkRenderer.setPlayerIndex(playerIndex);
                    mLine.markProgress(playerColor, updateTime);
                }
            } else {
                // A note not yet reached is cleared back to default. A passed note keeps its
                // colour only if its fill was set to the current player's colour while it was
                // active.
                if (updateTime < mLine.getStartTime() * 1000) {
                    mLine.setFillColor(0x80FFFFFF);
                    mLine.setOutlineColor(0x66FFFFFF);
                    mLine.reset();
                } else {
                    if (mLine.getFillColor() != playerColor) {
                        mLine.setFillColor(0x80FFFFFF);
                        mLine.setOutlineColor(0x66FFFFFF);
                    }
                }
            }

            mLine.draw(canvas, mPaint, getContext());
        }
        // With no active note, the sparks are turned off and currentLine falls back to the first
        // line.
        if (currentLine == null) {
            sparkRenderer.setPlayerIndex(0);
            if (lines != null && lines.size() > 0) {
                currentLine = lines.get(0);
            }
        }
    }

    private void drawIndicator(Canvas canvas) {
        indicator.draw(canvas);
    }

    private int indicatorHeight;

    private void drawBase(Canvas canvas) {
        // Clears to fully transparent, dims the whole view with translucent black, then paints the
        // current player's gradient over the left sixth, up to the cursor.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawRect(fullRect, mClearPaint);
        mGradientPaint.setShader(currentGradient);
        canvas.drawRect(leftRect, mGradientPaint);
    }

    private void updatePlayPosition() {
        // The clock and the indicator move only while playing.
        if (playState != 1) {
            return;
        }
        updateIndicatorY();
        synchronized (mLock) {
            // playPosMs is the time elapsed since playBaseTime, so startPlayback and
            // syncPlayPosition only need to move the base.
            playPosMs = SystemClock.elapsedRealtime() - playBaseTime;
        }
    }

    private void updateIndicatorY() {
        int centsSnapshot;
        synchronized (centsLock) {
            centsSnapshot = currentCents;
        }
        int targetY = IntonationUtils.centsToY(centsSnapshot, viewHeight, minCents, maxCents);

        // Centres the indicator on the pitch's y, then keeps it between 0 and viewHeight minus the
        // sprite's drawn height.
        targetY -= indicatorHeight / 2;
        if (targetY < 0) {
            targetY = 0;
        }
        if (targetY > viewHeight - indicator.getHeight()) {
            targetY = viewHeight - indicator.getHeight();
        }
        // move towards the target at a limited speed unless the pitch is being hit
        if (hitting == false) {
            if (indicator.getY() > targetY) {
                int nextY = indicator.getY() - pitchStepPx * frameMs / 1000;
                if (nextY > targetY) {
                    targetY = nextY;
                }
            } else {
                int nextY = indicator.getY() + pitchStepPx * frameMs / 1000;
                if (nextY < targetY) {
                    targetY = nextY;
                }
            }
        }
        indicator.setY(targetY);
    }

    private Bitmap decodeBitmap(int resourceId) {
        return BitmapFactory.decodeResource(getResources(), resourceId);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        viewRect.set(0, 0, w, h);

        // The cursor is a 2px white line at one sixth of the width, which is where note bars reach
        // at their start time.
        cursorRect.set(viewWidth / 6, 0, viewWidth / 6 + 2, viewHeight);
        fullRect.set(0, 0, viewWidth, viewHeight);
        leftRect.set(0, 0, viewWidth / 6, viewHeight);
        // Each gradient runs from the cursor (start colour) to the left edge (end colour).
        // currentGradient is reset to red whenever the size changes.
        redGradient = new LinearGradient(viewWidth / 6, 0, 0, 0, new int[]{ResourceUtils.getColor(R.color.recorderlib_recoding_intonation_block_start_red),
                ResourceUtils.getColor(R.color.recorderlib_recoding_intonation_block_end_red)}, null, Shader.TileMode.CLAMP);
        blueGradient = new LinearGradient(viewWidth / 6, 0, 0, 0, new int[]{ResourceUtils.getColor(R.color.recorderlib_recoding_intonation_block_start_blue),
                ResourceUtils.getColor(R.color.recorderlib_recoding_intonation_block_end_blue)}, null, Shader.TileMode.CLAMP);
        greenGradient = new LinearGradient(viewWidth / 6, 0, 0, 0, new int[]{ResourceUtils.getColor(R.color.recorderlib_recoding_intonation_block_start_green),
                ResourceUtils.getColor(R.color.recorderlib_recoding_intonation_block_end_green)}, null, Shader.TileMode.CLAMP);
        currentGradient = redGradient;
        indicator.configure(getContext(), viewWidth, viewHeight, indicatorBitmap);

        pitchStepPx = (int) (viewHeight * 1d / 15 * 33);
        // Rebuilds the note bars for the new size from the stored data; if no data is set yet,
        // this does nothing.
        setSMIntonationData(intonationData);
    }

    public void onPitchDetected(int argCents, boolean isPerfect) {
        // Pitch is ignored while the cents range is invalid.
        if (minCents < 0 || maxCents < minCents) {
            return;
        }

        // Works in cycles of four calls. During the first three, any perfect result latches a hit;
        // the fourth call resets the cycle and keeps only its own result. So a perfect call with
        // hitCycle 0 keeps hitting true for the next two calls as well.
        if (hitCycle < 3) {
            if (isPerfect) hitLatched = true;
            hitCycle++;
        } else {
            hitCycle = 0;
            hitLatched = isPerfect;
        }
        hitting = hitLatched || isPerfect;

        synchronized (centsLock) {
            // Small changes (under 40 cents) and perfect results are applied at once. A larger
            // jump is applied only on the eighth miss: for example, going from 500 to 560 counts
            // as a miss. missCount goes back to 0 only after a perfect result or an applied jump.
            boolean useNow = isPerfect || Math.abs(currentCents - argCents) < centTolerance;
            if (!useNow) {
                missCount++;
                if (missCount >= missThreshold) {
                    missCount = 0;
                    currentCents = argCents;
                }
            } else {
                if (isPerfect) {
                    missCount = 0;
                }
                currentCents = argCents;
            }
        }
    }

    /**
     * Lines are built with the current view size, so a call before layout gives zero-sized bars
     * until onSizeChanged calls this again. The data's own list is then replaced by the built
     * lines, and a later rebuild copies note fields from those and recomputes their geometry.
     */
    public void setSMIntonationData(IntonationData data) {
        if (data == null) {
            return;
        }
        intonationData = data;
        minCents = intonationData.getMinCents();
        maxCents = intonationData.getMaxCents();

        synchronized (mLock) {
            if (lines == null) {
                lines = new LinkedList<>();
            } else {
                lines.clear();
            }

            for (IntonationLine line : intonationData.getLines()) {
                lines.add(new IntonationLine(viewWidth, viewHeight, intonationData.getMinCents(), intonationData.getMaxCents(), pixelsPerSecond, line));
            }

            intonationData.getLines().clear();
            intonationData.getLines().addAll(lines);
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        // The clock stops advancing. startPlayback is the only method that sets state 1, so
        // resuming goes through it with the position to resume from.
        playState = 2;
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        // State 3 stops both the clock and drawLines, so no note bars are drawn.
        playState = 3;
    }

    /**
     * 开始播放
     */
    public void startPlayback(long startTimeMs) {
        playState = 1;
        synchronized (mLock) {
            // Sets the base so that elapsed time reads startTimeMs right away.
            playBaseTime = SystemClock.elapsedRealtime() - startTimeMs;
            playPosMs = startTimeMs;
            LogUtils.debug(TAG, "onResume()-->onUpdate()--->mRealPlayPosMs = " + playPosMs + ", startTimeMs = " + startTimeMs);
        }
    }

    /**
     * 刷新播放位置
     */
    public void syncPlayPosition(long updateTime) {
        if (1 == playState) {
            synchronized (mLock) {
                // Re-bases only when the local clock is more than one frame away from the reported
                // position: 1000 against 1045 differs by 45 > 30, so playPosMs becomes 1045.
                if (Math.abs(playPosMs - updateTime) > frameMs) {
                    LogUtils.error(TAG, "onUpdate()---->>>mRealPlayPosMs = " + playPosMs + ", updateTime = " + updateTime);
                    playBaseTime = SystemClock.elapsedRealtime() - updateTime;
                    playPosMs = updateTime;
                }
            }
        }
    }

    private final Object mLock = new Object();

    /**
     * Stops playback and the render loop; the screen calls this when it goes away.
     */
    public void release() {
        stopPlayback();
        running = false;
        // The null check covers a release before any surface was created.
        if (renderThread != null) {
            renderThread.interrupt();
        }
    }

    /**
     * 设置当前玩家
     */
    public void setCurrentPlayer(int currentPlayer) {
        // Picks the note colour, the left-side gradient and the spark index together. Values other
        // than 1 to 3 leave all three as they are. Before the first onSizeChanged the gradients
        // are still null.
        switch (currentPlayer) {
            case 1:
                playerColor = IntonationLine.COLOR_PASSED;
                currentGradient = redGradient;
                playerIndex = 1;
                break;
            case 2:
                playerColor = IntonationLine.COLOR_HIGHLIGHT;
                currentGradient = blueGradient;
                playerIndex = 2;
                break;
            case 3:
                playerColor = IntonationLine.COLOR_GREEN;
                currentGradient = greenGradient;
                playerIndex = 3;
                break;
            default:
                break;
        }
    }


}
