/*
 * Draws a scrolling lyric list, centred sub line by sub line, highlights the line that matches the
 * current play time, and lets the user drag or fling the list to pick a line to seek to. setLyric
 * stores the lines, and each onDraw pass lays out every line, writing its start and end offsets
 * back into the LyricLine objects. The scroll, snap and range code then reads those offsets, so
 * they only hold real values after at least one draw. Play time arrives through onPlayTimeChanged,
 * which finds the line, scrolls to it with the OverScroller and repaints. computeScroll advances
 * that scroller and routes each step through overScrollBy into onOverScrolled. Touch input moves
 * the same offset. Releasing a drag either flings and polls until scrolling stops, or waits
 * briefly; both paths then snap to the nearest line and report its start time to
 * DragListener.onDragSeek.
 */
package com.lorrenia.quasato.general.recorder.ui.lyric;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.framework.utils.BitmapUtils;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.audio.parms.SMRecordVars;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.model.LyricInfo;

import java.util.List;

/**
 * Keeps its own vertical scroll offset in scrollOffsetY instead of View's scroll position, because
 * scrollTo is overridden; onDraw subtracts the offset from every baseline itself, and the canvas
 * is never translated.
 */
@SuppressLint("NewApi")
public class RecordLyricView extends View {


    /**
     * Drives both the timed scroll to the playing line or snap target and touch flings;
     * computeScroll reads its current position on each frame.
     */
    private OverScroller scroller;
    /**
     * Only updated once a drag has started, so before the touch slop is crossed the move delta is
     * measured from the ACTION_DOWN point.
     */
    private int lastTouchY;
    private VelocityTracker velocityTracker;
    private int touchSlop;

    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Passed as maxOverScrollY to overScrollBy: the first for finger drags, the second for
     * scroller steps in computeScroll.
     */
    private int maxOverscrollDistance;
    private int maxOverflingDistance;

    /**
     * scrollOffsetY is the pixel distance the content is scrolled up; scrollOffsetX is tracked
     * alongside it but onDraw never reads it.
     */
    private int scrollOffsetX;
    private int scrollOffsetY;

    private DragListener dragListener;
    private PlayerChangeListener playerChangeListener;
    private LineChangeListener lineChangeListener;

    /**
     * Both runnables are created lazily, reused for every post, and removed again in
     * onDetachedFromWindow.
     */
    private SnapToLineRunnable snapRunnable;
    private ScrollIdleRunnable idleRunnable;

    /**
     * normalPaint is the default, showPaint marks the line under the scroll position, playPaint
     * draws the playing line, and highlightPaint paints the already sung part of it.
     */
    private TextPaint normalPaint;
    private TextPaint showPaint;
    private TextPaint playPaint;
    private TextPaint highlightPaint;
    private Paint dragLinePaint;

    /**
     * The first colour is used when lyricType is 1; otherwise onDraw picks the A, B or AB colour
     * from each sub line's player value 1, 2 or 3.
     */
    private int playHighlightColor;
    private int playAHighlightColor;
    private int playBHighlightColor;
    private int playABHighlightColor;
    /**
     * 歌词的文本
     */
    private List<LyricInfo.LyricLine> lyricLines;
    /**
     * 1 draws one highlight colour; 2 also enables player change callbacks and header icons; any
     * value other than 1 picks highlight colours per player.
     */
    private LyricInfo lyricInfo;
    private int lyricType = 1;

    /**
     * a模式下的提示图
     */
    private Bitmap tipsBitmapA;
    /**
     * b模式下的提示图
     */
    private Bitmap tipsBitmapB;
    /**
     * ab模式下的提示图
     */
    private Bitmap chorusIconBitmap;
    /**
     * drag line 距离上方的距离
     */
    private int dragLineY = 0;

    /**
     * When dragEnabled is false, onTouchEvent returns false and the view ignores the gesture; when
     * progressEnabled is false, getLineProgress returns -1 and the playing line is drawn entirely
     * in the highlight paint.
     */
    private boolean dragEnabled = true;
    private boolean progressEnabled = true;

    /**
     * Starts at 0, so the first line whose player is non-zero fires onPlayerChanged.
     */
    private int currentPlayer = 0;

    /**
     * 歌词间距
     */
    private float lineSpacing;
    /**
     * 歌词子句间间距
     */
    private float subLineSpacing;
    /**
     * 歌词每句的长度，每句超过这个长度后换行
     */
    private int maxLineLength;

    /**
     * view的宽度
     */
    private int viewWidth = 0;
    /**
     * view的高度
     */
    private int viewHeight = 0;

    // 滚动到的那行
    private int scrollLine = -1;
    // 播放到的那行
    private int playLine = -1;

    // 上次的时间
    private long currentTime = 0;

    /**
     * Reused by measureLineHeight so the per-sub-line measuring in onDraw allocates no Rect.
     */
    private Rect textBounds = new Rect();

    /**
     * Set once the touch slop is crossed; while true, play-time updates skip auto-scrolling, and
     * onDraw shows the drag line.
     */
    private boolean dragging = false;

    /**
     * Last offset sampled by ScrollIdleRunnable; a scroll counts as idle when two samples 100 ms
     * apart match.
     */
    private int lastIdlePosition = -1;

    /**
     * Only 1 and 2 are read: 1 enables progress tracking and the play and highlight paints, 2
     * marks the scroll-selected line; other values draw every line with normalPaint unless it is
     * the scroll line.
     */
    private int playState = 0;

    /**
     * Each constructor passes its attributes, or null, to initAttributes, so all three end with
     * the same paints and scroller setup.
     */
    public RecordLyricView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public RecordLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public RecordLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }


    /**
     * Reads styled attributes with fallbacks; getDimension returns a fallback as given, so the
     * defaults 15, 10 and 4 are raw pixels, not sp or dp.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        initScroller();
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RecordLyricView, defStyle, 0);

        int normalTextColor = a.getColor(R.styleable.RecordLyricView_normalTextColor, Color.GRAY);
        float normalTextSize = a.getDimension(R.styleable.RecordLyricView_normalTextSize, 15);

        int playTextColor = a.getColor(R.styleable.RecordLyricView_playTextColor, Color.WHITE);
        float playTextSize = a.getDimension(R.styleable.RecordLyricView_playTextSize, 15);

        int showTextColor = a.getColor(R.styleable.RecordLyricView_showTextColor, Color.GREEN);
        float showTextSize = a.getDimension(R.styleable.RecordLyricView_showTextSize, 15);

        int dragLineColor = a.getColor(R.styleable.RecordLyricView_dragLineColor, Color.RED);

        playHighlightColor = a.getColor(R.styleable.RecordLyricView_play_HighLightTextColor, Color.RED);
        playAHighlightColor = a.getColor(R.styleable.RecordLyricView_playA_HighLightTextColor, Color.RED);
        playBHighlightColor = a.getColor(R.styleable.RecordLyricView_playB_HighLightTextColor, Color.BLUE);
        playABHighlightColor = a.getColor(R.styleable.RecordLyricView_playAB_HighLightTextColor, Color.GREEN);

        lineSpacing = a.getDimension(R.styleable.RecordLyricView_lineSpace, 10);
        subLineSpacing = a.getDimension(R.styleable.RecordLyricView_subLineSpace, 4);
        // Read here and applied later by setLyric, which passes it to LyricInfo.wrapLines;
        // changing it after setLyric has no effect on lyrics that are already set.
        maxLineLength = a.getInt(R.styleable.RecordLyricView_maxLineLength, 20);
        // Fixed at 20 dp and not styleable; onDraw draws the drag line at this distance from the
        // top of the view.
        dragLineY = DensityUtils.dpToPx(20);
        // The TypedArray must not be used after recycle, so every value is copied into a local or
        // field first.
        a.recycle();

        // 创建普通状态的画笔
        normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextSize(normalTextSize);
        normalPaint.setColor(normalTextColor);

        // 创建选中状态的画笔
        showPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        showPaint.setTextSize(showTextSize);
        showPaint.setColor(showTextColor);
        showPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // 播放状态的画笔
        playPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        playPaint.setColor(playTextColor);
        playPaint.setTextSize(playTextSize);
        playPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // 正在播放高亮部分的画笔
        highlightPaint = new TextPaint();
        highlightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(playHighlightColor);
        highlightPaint.setTextSize(playTextSize);
        highlightPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // A 2 px stroke for the horizontal marker drawn during a drag.
        dragLinePaint = new Paint();
        dragLinePaint.setStrokeWidth(2);
        dragLinePaint.setColor(dragLineColor);

    }

    /**
     * Reads density-scaled slop, fling velocity and overscroll limits once; setWillNotDraw(false)
     * makes sure onDraw is called.
     */
    private void initScroller() {
        scroller = new OverScroller(getContext());
        setWillNotDraw(false);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        maxOverscrollDistance = configuration.getScaledOverscrollDistance();
        maxOverflingDistance = configuration.getScaledOverflingDistance();
    }

    public void setLyricType(int type) {
        this.lyricType = type;
    }

    /**
     * A null argument is ignored, so any header bitmaps loaded earlier stay in place.
     */
    public void setSMRecordEntry(final SMRecordVars chorusBean) {
        if (chorusBean != null) {
            loadChorusTips(chorusBean);
        }
    }

    /**
     * 加载合唱的headbitmap
     */
    private void loadChorusTips(final SMRecordVars chorusBean) {
        if (chorusIconBitmap == null) {
            chorusIconBitmap = ResourceUtils.getBitmap(chorusBean.isRtl() ? R.drawable.sm_chorus_all_rtl : R.drawable.sm_chorus_all);
        }
        final int bgHeight = chorusIconBitmap.getHeight();
        final int iconPadding = DensityUtils.dpToPx(1);
        final int iconSize = bgHeight - iconPadding * 2;
        if (chorusBean.getPlayerAAvatar() == null) {
            tipsBitmapA = ResourceUtils.getBitmap(chorusBean.isRtl() ? R.drawable.sm_chorus_player_a_tips_rtl : R.drawable.sm_chorus_player_a_tips);
        } else {
            // Until onResourceReady runs, tipsBitmapA keeps its previous value (null on a first
            // load), so getHeaderBitmap can hand a null bitmap to drawHeader during that time.
            ImageLoader.with(getContext())
                    .asBitmap()
                    .load(chorusBean.getPlayerAAvatar())
                    .transform(new RoundedCorners(DensityUtils.dpToPx((float) iconSize / 2)))
                    .downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.CENTER_INSIDE)
                    .into(new SimpleTarget<Bitmap>(iconSize, iconSize) {

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int bmpId;
                            if (chorusBean.isRtl()) {
                                bmpId = R.drawable.sm_chorus_player_a_tips_rtl;
                            } else {
                                bmpId = R.drawable.sm_chorus_player_a_tips;
                            }

                            // Below Lollipop the combine call is also given iconSize; from
                            // Lollipop on, combineBitmaps gets only the padding and direction.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                tipsBitmapA = BitmapUtils.combineBitmapsSized(resource, ResourceUtils.getBitmap(bmpId),
                                        iconSize, iconPadding, chorusBean.isRtl());
                            } else {
                                tipsBitmapA = BitmapUtils.combineBitmaps(resource, ResourceUtils.getBitmap(bmpId),
                                        iconPadding, chorusBean.isRtl());
                            }
                        }
                    });
        }
        // Same fallback and asynchronous load as player A, writing tipsBitmapB.
        if (chorusBean.getPlayerBAvatar() == null) {
            tipsBitmapB = ResourceUtils.getBitmap(chorusBean.isRtl() ? R.drawable.sm_chorus_player_b_tips_rtl : R.drawable.sm_chorus_player_b_tips);
        } else {
            ImageLoader.with(getContext())
                    .asBitmap()
                    .load(chorusBean.getPlayerBAvatar())
                    .transform(new RoundedCorners(DensityUtils.dpToPx((float) iconSize / 2)))
                    .downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.CENTER_INSIDE)
                    .into(new SimpleTarget<Bitmap>(iconSize, iconSize) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                            int bmpId;
                            if (chorusBean.isRtl()) {
                                bmpId = R.drawable.sm_chorus_player_b_tips_rtl;
                            } else {
                                bmpId = R.drawable.sm_chorus_player_b_tips;
                            }

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                tipsBitmapB = BitmapUtils.combineBitmapsSized(resource, ResourceUtils.getBitmap(bmpId),
                                        iconSize, iconPadding, chorusBean.isRtl());
                            } else {
                                tipsBitmapB = BitmapUtils.combineBitmaps(resource, ResourceUtils.getBitmap(bmpId),
                                        iconPadding, chorusBean.isRtl());
                            }
                        }
                    });
        }
    }

    /**
     * lyricInfo must not be null because it is dereferenced at once. Playback and scroll state are
     * not cleared here; call resetLyric for that. Line offsets are filled in by the next onDraw.
     */
    public void setLyric(LyricInfo lyricInfo) {
        this.lyricInfo = lyricInfo;
        this.lyricLines = lyricInfo.lyric;
        this.lyricInfo.wrapLines(maxLineLength);

        invalidate();
    }

    /**
     * 设置是否允许拖动
     */
    public void setDragEnabled(boolean drag) {
        dragEnabled = drag;
    }

    public void setLyricViewDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public void setLyricViewPlayerChangeListener(PlayerChangeListener playerChangeListener) {
        this.playerChangeListener = playerChangeListener;
    }

    public void setLineChangeListener(LineChangeListener listener) {
        this.lineChangeListener = listener;
    }

    /**
     * 1 lets updatePlayProgress track lines and progress; 2 shows the scroll-selected line in
     * showPaint.
     */
    public void setState(int state) {
        this.playState = state;
    }

    public int getState() {
        return playState;
    }

    /**
     * 滚动到某一行，默认滚动动画
     */
    private void scrollToLine(int line) {
        scrollToLine(line, true);
    }

    /**
     * Out-of-range indices are ignored, which includes -1 (before the first line) and the size
     * value findLineAt returns past the last line, so no scroll happens then. Targets come from
     * line offsets written by the last onDraw.
     */
    private void scrollToLine(int line, boolean animation) {
        if (lyricLines == null || line < 0 || line >= lyricLines.size()) {
            return;
        }

        if (animation) {
            // The animated target adds the highlight font descent to the line start, whereas the
            // non-animated branch uses the bare line start.
            int lineStart = (int) (lyricLines.get(line).getLineStart() + highlightPaint.getFontMetrics().descent);
            // startScroll takes a delta: from offset 120 to a target of 308 it scrolls by 188 over
            // 1000 ms, applied frame by frame in computeScroll.
            scroller.startScroll(0, scrollOffsetY, 0, lineStart - scrollOffsetY, 1000);//1s animation
            invalidate();
        } else {
            scrollOffsetY = lyricLines.get(line).getLineStart();
            invalidate();
        }
    }

    /**
     * 根据行号获取对应的roleid
     *
     * @param line 行号
     */
    private void updatePlayerForLine(int line) {

        if (line >= 0) {
            int player = lyricInfo.getPlayerOfLine(line);
            if (player != currentPlayer) {
                if (playerChangeListener != null) {
                    playerChangeListener.onPlayerChanged(player);
                }
                currentPlayer = player;
            }
        }
    }

    /**
     * 音乐播放的时候回调
     */
    public void onPlayTimeChanged(long playMillis, long actualStartTime) {
        updatePlayProgress(playMillis, actualStartTime);
    }

    /**
     * 更新播放进度
     */
    private void updatePlayProgress(long millis, long actualStartTime) {
        if (lyricInfo == null) {
            return;
        }
        currentTime = millis;

        if (millis >= actualStartTime && playState == 1) {
            int playLyricLine = findLineAt(millis);// 找到对应的行

            if (playLine != playLyricLine) {// 如果当前播放到新的一行
                if (!dragging) {
                    if (playLyricLine > 0 && lineChangeListener != null) {// 回调行号变化
                        lineChangeListener.onLineChanged(playLyricLine - 1);
                    }

                    if (lyricType == 2) {
                        updatePlayerForLine(playLyricLine);
                    }
                    // 滚动到对应的行
                    scrollToLine(playLyricLine);
                }

                // Updated even during a drag, so the auto-scroll for this line is not replayed
                // when the drag ends.
                playLine = playLyricLine;
            }
            // getLineProgress also writes each sub line's progress as a side effect; a repaint is
            // posted only while some progress is found or a scroll is still running.
            if (getLineProgress(millis, playLine) > 0 || !scroller.isFinished()) {
                postInvalidate();
            }
        }
    }

    /**
     * 找到时间点对应的行
     */
    private int findLineAt(long millis) {
        if (lyricLines == null || lyricLines.isEmpty()) {
            return -1;
        }

        int lineNum = lyricLines.size();
        if (millis < lyricInfo.start) {// 在第一行之前
            return -1;
        } else if (millis > lyricLines.get(lineNum - 1).start + lyricLines.get(lineNum - 1).length) {// 在最后一行之后
            return lineNum;
        } else {
            for (int i = 0; i < lineNum; i++) {
                LyricInfo.LyricLine line = lyricLines.get(i);
                int lineEnd = line.start + line.length;

                if (millis >= line.start && millis < lineEnd) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 根据播放到的时间计算当前行的进度
     *
     * @param millis    播放到的时间点
     * @param lineIndex 当前的行号
     */
    private float getLineProgress(long millis, int lineIndex) {
        boolean findProgress = false;
        float progress = -1f;
        if (lyricLines != null && lyricLines.size() > lineIndex) {
            if (lineIndex < 0 || !progressEnabled) {
                return progress;
            }
            LyricInfo.LyricLine line = lyricLines.get(lineIndex);
            if (line == null) {
                return progress;
            }
            int subLine = -1;
            if (line != null && line.getSubLines() != null && !line.getSubLines().isEmpty()) {
                for (LyricInfo.LyricSubLine subLyricLine : line.getSubLines()) {
                    subLine++;
                    float subPercent = subLyricLine.computeProgress(millis);

                    if (subPercent >= 0) {
                        progress = subPercent;
                        findProgress = true;
                        break;
                    }
                }
            } else {
                return progress;
            }
            // 是否找到了progress
            if (!findProgress) {
                subLine = -1;
            }

            // 其他的line根据行号确定progress
            for (int index = 0; index < line.getSubLines().size(); index++) {
                LyricInfo.LyricSubLine subLineBean = line.getSubLines().get(index);
                if (index < subLine) {
                    subLineBean.setProgress(1);
                } else if (index > subLine) {
                    subLineBean.setProgress(-1);
                }
            }

            // When called for the last line at or after its end, every sub line is marked finished
            // and 1 is returned.
            if (lyricLines.size() - 1 == lineIndex) {
                // 最后一句
                int lastLineStart = lyricLines.get(lyricLines.size() - 1).start;
                if (millis >= lastLineStart + lyricLines.get(lyricLines.size() - 1).length) {
                    // 播放到最后一句之后时，全部子句进度置为1
                    float finished = 1;
                    for (LyricInfo.LyricSubLine subLineBean : line.getSubLines()) {
                        subLineBean.setProgress(finished);
                    }
                    return finished;
                }
            }

        }
        return progress;
    }

    /**
     * The bounds check also covers playLine equal to the list size, which findLineAt returns after
     * the last line.
     */
    public void clearCurrentLine() {
        if (playLine == -1 || lyricLines == null) {
            return;
        }
        if (lyricLines.size() - 1 >= playLine) {
            LyricInfo.LyricLine line = lyricLines.get(playLine);
            line.resetSubLinesProgress();
            postInvalidate();
        }
    }

    /**
     * 重置歌词到初始状态。滚动位置为0，播放行为 -1
     */
    public void resetLyric() {
        clearCurrentLine();
        scroller.abortAnimation();
        playLine = -1;
        scrollLine = -1;
        scrollOffsetX = 0;
        scrollOffsetY = 0;
        postInvalidate();
    }

    /**
     * 同步当前播放到的时间点或者seek到对应的时间点
     */
    public void syncToPlayTime() {
        if (lyricInfo == null) {
            return;
        }

        int playLyricLine = findLineAt(lyricInfo.findSeekTime(currentTime));
        if (playLine != playLyricLine) {
            if (!dragging) {
                scrollToLine(playLyricLine);
            }
        }
    }

    /**
     * Removes pending snap and idle checks so neither runs after the view is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelSnap();
        cancelIdleCheck();
    }

    // 触摸事件处理部分//

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnabled) {
            return false;
        }

        // Created before the switch so ACTION_MOVE and ACTION_UP find a tracker even if the
        // gesture began while it was recycled.
        ensureVelocityTracker();

        int actionMasked = ev.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling or timed scroll and drops a pending snap, so the
                // list stays under the finger.
                lastTouchY = (int) ev.getY();
                resetVelocityTracker();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                cancelSnap();
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getY();
                // Positive when the finger moves up, which increases the offset. On crossing the
                // slop the slop is subtracted so the content does not jump: with a slop of 16 and
                // a delta of 40, the first move is 24.
                int deltaY = lastTouchY - y;
                if (!dragging && Math.abs(deltaY) > touchSlop) {
                    dragging = true;
                    if (deltaY > 0) {
                        deltaY -= touchSlop;
                    } else {
                        deltaY += touchSlop;
                    }
                    if (dragListener != null) {
                        dragListener.onDragStart();
                    }
                }
                if (dragging) {
                    lastTouchY = y;
                    int oldY = scrollOffsetY;
                    int range = getScrollRange();
                    // The scroller was aborted on DOWN, so onOverScrolled takes its scrollTo
                    // branch; overScrollBy clamps the new offset to the range widened by
                    // maxOverscrollDistance at both ends.
                    overScrollBy(0, // dx
                            deltaY,
                            0, // scrollX
                            scrollOffsetY,
                            0, // maxOverScrollX
                            range,
                            0, // maxOverScrollY
                            maxOverscrollDistance,
                            true);
                }
                break;
            // Velocity is in pixels per second, capped at the maximum. It is negated for the fling
            // because an upward finger move yields a negative Y velocity but must increase the
            // offset.
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final int initialVelocity = (int) velocityTracker.getYVelocity();

                    if (Math.abs(initialVelocity) > minFlingVelocity) {
                        flingLyrics(-initialVelocity);
                        // The idle check starts at once and keeps polling until the fling stops,
                        // then snaps; a slow release snaps after 500 ms instead.
                        postIdleCheck(0);
                    } else {
                        postSnapDelayed(500);
                    }
                    // Runs after the velocity is read, because it recycles the tracker.
                    stopDragging();
                } else {
                    // click
                    onDragReleased();
                }
                break;
            // A cancelled drag springs back into [0, scroll range] and posts no snap, so no seek
            // is reported.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (scroller.springBack(scrollOffsetX, scrollOffsetY, 0, 0, 0, getScrollRange())) {
                        postInvalidateOnAnimation();
                    }
                    stopDragging();
                }
                break;
            default:
                break;
        }

        // After an UP or CANCEL that ended a drag the tracker has been recycled and set to null,
        // so that event is not recorded.
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }

        return true;
    }

    /**
     * Clears the tracker at each DOWN so velocity comes only from the current gesture.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Returns the tracker to the system pool; the field is nulled so the recycled instance is
     * never used again.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void stopDragging() {
        dragging = false;
        recycleVelocityTracker();
    }


    /**
     * Refuses a fling that would push further past an edge, such as a downward fling at offset 0.
     * The fling stops at the scroll range minus the view height: with a height of 800 and a last
     * line ending at 2400 the range is 3200, so a fling can reach 2400 while a drag can reach
     * 3200.
     */
    private void flingLyrics(int initialVelocity) {
        final boolean canFling = (scrollOffsetY > 0 || initialVelocity > 0)
                && (scrollOffsetY < getScrollRange() || initialVelocity < 0);

        if (canFling) {
            final int height = getHeight();
            final int bottom = getScrollRange();
            scroller.fling(scrollOffsetX, scrollOffsetY, 0, initialVelocity, 0, 0, 0, Math.max(0, bottom - height), 0, 0);
            postInvalidateOnAnimation();
        }
    }

    /**
     * While the scroller runs the offset is written directly and scrollLine is recomputed;
     * otherwise the update goes through scrollTo, which does nothing when the offset is unchanged.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (!scroller.isFinished()) {
            final int oldX = scrollOffsetX;
            final int oldY = scrollOffsetY;
            scrollOffsetX = scrollX;
            scrollOffsetY = scrollY;

            int newLine = findLineForScroll(scrollOffsetY);

            if (newLine != scrollLine) {
                scrollLine = newLine;
            }
            invalidate();
            onScrollChanged(scrollOffsetX, scrollOffsetY, oldX, oldY);
        } else {
            scrollTo(scrollX, scrollY);
        }
    }

    /**
     * Replaces View's scrolling with the private offsets, so View's own scroll position stays
     * unchanged; the scroll line is recomputed on every real change.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (scrollOffsetX != x || scrollOffsetY != y) {
            final int oldX = scrollOffsetX;
            final int oldY = scrollOffsetY;
            scrollOffsetX = x;
            scrollOffsetY = y;
            int newLine = findLineForScroll(scrollOffsetY);
            if (newLine != scrollLine) {
                scrollLine = newLine;
            }
            invalidate();
            onScrollChanged(scrollOffsetX, scrollOffsetY, oldX, oldY);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(scrollOffsetX + x, scrollOffsetY + y);
    }

    /**
     * Called during drawing; each scroller step goes through overScrollBy with the fling
     * overscroll limit, which re-enters onOverScrolled, and another frame is requested while
     * computeScrollOffset keeps returning true.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int oldX = scrollOffsetX;
            int oldY = scrollOffsetY;
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();

            if ((oldX != x || oldY != y)) {
                final int range = getScrollRange();
                int dx = x - oldX;
                int dy = y - oldY;

                overScrollBy(dx, dy, oldX, oldY, 0, range, 0, maxOverflingDistance, false);
                onScrollChanged(scrollOffsetX, scrollOffsetY, oldX, oldY);
            }
            postInvalidateOnAnimation();
        }
    }

    /**
     * View height plus the end offset of the last line from the last draw; with no lines it is
     * just the view height. A view 800 px high with a last line ending at 2400 gives 3200.
     */
    private int getScrollRange() {
        int scrollRange = 0;
        if (lyricLines != null && lyricLines.size() > 0) {
            int lastLineIndex = lyricLines.size();
            if (lastLineIndex > 0) {
                scrollRange = lyricLines
                        .get(lastLineIndex - 1)
                        .getLineEnd();
            }
        }
        return viewHeight + scrollRange;
    }

    /**
     * Returns the first line whose end is past scrollY, the last line once scrollY reaches the
     * end, and 0 with no lines. With ends 60, 130 and 200: scrollY 100 gives 1, and 250 gives 2.
     */
    private int findLineForScroll(int scrollY) {
        int line = 0;
        if (lyricLines != null && !lyricLines.isEmpty()) {
            int lineCount = lyricLines.size();
            if (scrollY < lyricLines.get(lineCount - 1).getLineEnd()) {
                for (int index = 0; index < lineCount; index++) {
                    LyricInfo.LyricLine lyricLine = lyricLines.get(index);
                    if (lyricLine.getLineEnd() > scrollY) {
                        line = index;
                        break;
                    }
                }
            } else {
                line = lineCount - 1;
            }
        }
        return line;
    }


    private float measureLineWidth(TextPaint paint, LyricInfo.LyricSubLine subLine) {
        return paint.measureText(subLine.getText());
    }

    /**
     * Uses the tight glyph bounds of the text, so a sub line's height depends on its characters;
     * lines with descenders take more vertical space than lines without.
     */
    private float measureLineHeight(TextPaint paint, LyricInfo.LyricSubLine subLine) {
        final String text = subLine.getText();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.height();
    }

    /**
     * Caches the measured size, which onDraw uses for centring and visibility and getScrollRange
     * uses for the range.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lyricLines == null) {
            return;
        }

        int offset = 0;
        int preLineTextColor = 0;
        for (int index = 0; index < lyricLines.size(); index++) {
            LyricInfo.LyricLine lyricLine = lyricLines.get(index);
            // The line's player value serves as the role key for header icons and is compared with
            // the previous line's value.
            int lineTextColor = lyricLine.getPlayer();

            lyricLine.setLineStart(offset);

            TextPaint paint = null;
            if ((index == playLine || index == 0) && playState == 1) {// 当前播放状态
                paint = playPaint;
            } else if (index == scrollLine || index == 0 && playState == 2) {// 选择行状态
                paint = showPaint;
            } else {
                paint = normalPaint;
            }
            offset += lineSpacing;
            List<LyricInfo.LyricSubLine> subLineList = lyricLine.getSubLines();
            // A line with no sub lines takes only its line spacing and draws nothing.
            if (subLineList == null) {
                lyricLine.setLineEnd(offset);
                preLineTextColor = lineTextColor;
                continue;
            }

            int subSize = subLineList.size();
            // for each sub line text
            for (int subIndex = 0; subIndex < subSize; subIndex++) {
                LyricInfo.LyricSubLine subLine = subLineList.get(subIndex);

                float lineWidth = measureLineWidth(paint, subLine);
                float lineHeight = measureLineHeight(paint, subLine);

                offset += subLineSpacing + lineHeight;

                final float x = (viewWidth - lineWidth) / 2;
                // Turns the running offset into a baseline on screen by subtracting the scroll
                // offset and the font's bottom metric.
                final float y = offset - scrollOffsetY - paint.getFontMetrics().bottom;
                subLine.setBounds(x, y, lineWidth, lineHeight);

                boolean needDrawHeader = false;
                // A header is drawn on the first sub line of a line whose player differs from the
                // line before; the previous value starts at 0, so a first line with a non-zero
                // player also gets one.
                if (lyricType == 2 && lineTextColor != preLineTextColor
                        && subIndex == 0) {
                    needDrawHeader = true;
                }

                // 只绘制可见范围内的子句
                if (y >= 0 && y <= viewHeight + lineHeight) {
                    if (index == playLine && playState == 1) {
                        if (lyricType == 1) {
                            highlightPaint.setColor(playHighlightColor);
                        } else {
                            // A player outside 1 to 3 keeps whatever colour highlightPaint last
                            // had.
                            if (subLine.getPlayer() == 1) {
                                highlightPaint.setColor(playAHighlightColor);
                            } else if (subLine.getPlayer() == 2) {
                                highlightPaint.setColor(playBHighlightColor);
                            } else if (subLine.getPlayer() == 3) {
                                highlightPaint.setColor(playABHighlightColor);
                            }
                        }

                        if (!progressEnabled || lyricLine.hasSingleWord()) {
                            subLine.drawPlain(canvas, highlightPaint);
                        } else {
                            // Progress -1 (not reached) is drawn as 0; the divider is the width
                            // times progress, e.g. 200 px at 0.35 puts it at 70 px.
                            float per = subLine.getProgress();
                            if (per == -1) {
                                per = 0;
                            }
                            int dividerPos = (int) (lineWidth * per);
                            subLine.drawHighlighted(canvas, paint, highlightPaint, dividerPos);
                        }

                    } else if (index == scrollLine && playState == 2) {
                        subLine.drawPlain(canvas, paint);
                        // The drag line appears only while dragging in state 2 and while the
                        // scroll line has a visible sub line.
                        if (dragging) {
                            canvas.drawLine(0, dragLineY, viewWidth, dragLineY, dragLinePaint);
                        }

                    } else {
                        subLine.drawPlain(canvas, paint);
                    }

                    if (needDrawHeader) {
                        // The bitmap can be null while an avatar is still loading, or for a role
                        // without a matching bitmap.
                        subLine.drawHeader(canvas, paint, getHeaderBitmap(lineTextColor));
                    }
                }
            }

            lyricLine.setLineEnd(offset);
            preLineTextColor = lineTextColor;
        }
    }

    /**
     * 获取对应role的头图标
     */
    private Bitmap getHeaderBitmap(int role) {
        Bitmap tempBitmap = null;
        switch (role) {
            case 1:
                tempBitmap = tipsBitmapA;
                break;
            case 2:
                tempBitmap = tipsBitmapB;
                break;
            case 3:
                tempBitmap = chorusIconBitmap;
                break;
            default:
                break;
        }
        return tempBitmap;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    /**
     * 只有在dragEnabled的时候才会回调
     */
    private void onDragReleased() {
        if (dragListener != null) {
            dragListener.onDragEnd();
        }
    }

    /**
     * 滑动到最近的行的位置
     */
    private void snapToNearestLine() {
        if (lyricLines != null && !lyricLines.isEmpty()) {
            int lineIndex = findLineForScroll(scrollOffsetY);
            long startTime = lyricLines.get(lineIndex).start;
            // 重设进行滚动位置
            int goalInLine = lyricLines.get(lineIndex)
                    .getLineStart();
            animateScrollTo(goalInLine);
            if (dragListener != null) {
                dragListener.onDragSeek(startTime);
            }
        }
    }

    /**
     * Animates from the current offset over 1000 ms; postInvalidateOnAnimation starts the
     * computeScroll frames that apply it.
     */
    private void animateScrollTo(int goalScrollY) {
        scroller.startScroll(0, scrollOffsetY, 0, goalScrollY - scrollOffsetY, 1000);
        postInvalidateOnAnimation();
    }

    /**
     * 等待snap 然后执行滑动到最近行的位置
     */
    private void postSnapDelayed(int delay) {
        if (snapRunnable == null) {
            snapRunnable = new SnapToLineRunnable();
        }
        postDelayed(snapRunnable, delay);
    }

    /**
     * 取消snap
     */
    private void cancelSnap() {
        if (snapRunnable != null) {
            removeCallbacks(snapRunnable);
        }
    }

    /**
     * 延迟检查滚动是否停止
     */
    private void postIdleCheck(int delay) {
        if (idleRunnable == null) {
            idleRunnable = new ScrollIdleRunnable();
        }
        postDelayed(idleRunnable, delay);
    }

    /**
     * 取消滚动停止检查
     */
    private void cancelIdleCheck() {
        if (idleRunnable != null) {
            removeCallbacks(idleRunnable);
        }
    }


    /**
     * onDragStart fires when a move crosses the touch slop, onDragSeek carries the snapped line's
     * start time in milliseconds, and onDragEnd fires on a tap release.
     */
    public interface DragListener {
        void onDragStart();

        void onDragSeek(long requestMills);

        void onDragEnd();
    }

    /**
     * Only called when lyricType is 2 and the playing line's player changes.
     */
    public interface PlayerChangeListener {
        /**
         * 歌词执行到某行时，返回行所属playerId <br/>
         * playerId：合唱 :1(A),2(B),3(AB)
         *
         * @param player playerId
         */
        void onPlayerChanged(int player);
    }

    public interface LineChangeListener {
        /**
         * 歌词执行到新的一行时，回调上一行的行号.
         *
         * @param rowNum 歌词行号
         */
        void onLineChanged(int rowNum);
    }

    /**
     * Polls the offset, first immediately and then every 100 ms, and snaps once two samples match.
     * After a fling moving 0, 500, 620, 620, the fourth sample triggers the snap; cancelIdleCheck
     * then removes any check still queued.
     */
    private final class ScrollIdleRunnable implements Runnable {
        @Override
        public void run() {
            int position = scrollOffsetY;
            int delta = lastIdlePosition - position;
            if (delta != 0) {
                lastIdlePosition = scrollOffsetY;
                postIdleCheck(100);
                return;
            }
            snapToNearestLine();
            cancelIdleCheck();
        }
    }

    /**
     * Posted 500 ms after a slow drag release; cancelled by a new touch or on detach.
     */
    private final class SnapToLineRunnable implements Runnable {
        @Override
        public void run() {
            snapToNearestLine();
        }
    }
}
