/*
 * Renders a vertically scrolling lyric sheet that follows a playback position, centring each
 * wrapped sub-line and drawing the line being sung in its own paint. Playback time enters through
 * updatePlayTime, which picks the line whose time window covers it, scrolls to that line and, when
 * sub-line progress is enabled, updates each sub-line's fill fraction. onDraw both lays out and
 * draws: it records every line's start and end in content pixels, and scrollToLine and
 * getScrollRange read those recorded values, so scroll targets come from the latest draw pass.
 * Scrolling is tracked in offsetX and offsetY rather than the View's own scroll position, and an
 * OverScroller steps it through computeScroll.
 */
package com.lorrenia.quasato.general.recorder.ui.lyric;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.model.LyricInfo;

import java.util.List;

public class PlayLyricView extends View {


    private TextPaint normalPaint;
    private TextPaint playPaint;
    /**
     * highLightPaint gets the same text size and typeface as playPaint, so a partly highlighted
     * sub-line has equal glyph widths on both sides of the split.
     */
    private TextPaint highLightPaint;

    private List<LyricInfo.LyricLine> lyricLines;

    /**
     * Vertical gap in pixels added before every lyric line; subLineSpace is added before each
     * wrapped sub-line inside it.
     */
    private float lineSpace;

    private float subLineSpace;

    /**
     * While false, updateSubLinePercent returns -1 and onDraw draws the current line with a single
     * paint instead of a highlight split.
     */
    private boolean subLineEnabled = false;

    private int viewWidth = 0;
    private int viewHeight = 0;
    private boolean needSeekAnim;
    private OverScroller scroller;
    private int overflingDistance;
    /**
     * Scroll position read by onDraw, which subtracts offsetY from each sub-line's content y; the
     * canvas itself is not translated.
     */
    private int offsetX, offsetY;

    /**
     * Index into lyricLines of the line being played; -1 means none, and reset returns it to -1.
     */
    private int currentLine = -1;

    private Rect textBounds = new Rect();
    private boolean currentLineBold;
    private LyricInfo lyricInfo;
    /**
     * Passed to the LyricInfo wrapping step in setLyric; defaults to 20 when the attribute is
     * absent.
     */
    private int maxLineLength;

    public PlayLyricView(Context context) {
        super(context);
        initView(null, 0);
    }

    public PlayLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public PlayLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        initScroller();
        // When an attribute is not set, the literal defaults below are returned as they are, so
        // dimension defaults are raw pixels.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PlayerLyricView, defStyle, 0);
        int normalTextColor = a.getColor(R.styleable.PlayerLyricView_plv_normalTextColor, Color.GRAY);
        float normalTextSize = a.getDimension(R.styleable.PlayerLyricView_plv_normalTextSize, 15);

        int playHighLightTextColor = a.getColor(R.styleable.PlayerLyricView_plv_playHighLightTextColor, Color.RED);
        int playTextColor = a.getColor(R.styleable.PlayerLyricView_plv_playTextColor, Color.WHITE);
        float playTextSize = a.getDimension(R.styleable.PlayerLyricView_plv_playTextSize, 15);
        lineSpace = a.getDimension(R.styleable.PlayerLyricView_plv_lineSpace, 10);
        subLineSpace = a.getDimension(R.styleable.PlayerLyricView_plv_subLineSpace, 4);
        maxLineLength = a.getInt(R.styleable.PlayerLyricView_plv_maxLineLength, 20);
        needSeekAnim = a.getBoolean(R.styleable.PlayerLyricView_plv_need_seek_anim, false);
        currentLineBold = a.getBoolean(R.styleable.PlayerLyricView_plv_is_current_line_bold, false);
        a.recycle();


        normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextSize(normalTextSize);
        normalPaint.setColor(normalTextColor);

        playPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        playPaint.setColor(playTextColor);
        playPaint.setTextSize(playTextSize);
        playPaint.setTypeface(currentLineBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);


        highLightPaint = new TextPaint();
        highLightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        highLightPaint.setColor(playHighLightTextColor);
        highLightPaint.setTextSize(playTextSize);
        highLightPaint.setTypeface(currentLineBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    private void initScroller() {
        // setWillNotDraw(false) makes sure onDraw runs for this plain View; overflingDistance
        // later limits how far computeScroll may pass the scroll range.
        scroller = new OverScroller(getContext());
        setWillNotDraw(false);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        overflingDistance = configuration.getScaledOverflingDistance();
    }

    public void setLyric(LyricInfo lyricInfo) {
        this.lyricInfo = lyricInfo;
        // lyricInfo must be non-null. Line positions stay unknown until the next onDraw, which
        // invalidate schedules.
        this.lyricLines = lyricInfo.lyric;
        this.lyricInfo.wrapAndFlattenLines(maxLineLength);
        invalidate();
    }

    /**
     * 状态改变
     */
    public void setState(int STATUS) {
        // Only state 1 makes onDraw render currentLine with playPaint and highlighting; any other
        // value draws every line in normalPaint.
        state = STATUS;
    }

    public int getState() {
        return state;
    }

    public void scrollToLine(int lineIndex) {
        scrollToLineWithAnimation(lineIndex, needSeekAnim);
    }

    public void scrollToLineWithAnimation(int lineIndex, boolean animation) {
        // Indices out of range, including -1, and a missing lyric list are ignored.
        if (lyricLines != null && lineIndex >= 0 && lineIndex < lyricLines.size()) {
            if (animation) {
                // Target is the start recorded for that line by the last onDraw plus the highlight
                // font's descent; e.g. lineStart 120 and descent 5 scroll from offsetY toward 125
                // over 300 ms, stepped by computeScroll.
                int scrollY = (int) (lyricLines.get(lineIndex).getLineStart() + highLightPaint.getFontMetrics().descent);
                float duration = 300;
                scroller.startScroll(0, offsetY, 0, scrollY - offsetY, (int) duration);
                invalidate();
            } else {
                // Jumps immediately to the recorded start with no descent added, so the two modes
                // stop a few pixels apart.
                offsetY = lyricLines.get(lineIndex).getLineStart();
                invalidate();
            }

        }
    }


    public void updatePlayTime(long progress) {
        updatePlayback(progress);
    }

    /**
     * 更新歌词状态
     */
    private void updatePlayback(long progress) {
        if (lyricInfo != null) {
            // When progress falls in no line's window, such as a gap between lines, the previous
            // index is kept.
            int lineIndex = findLineIndex(progress, currentLine);
            if (currentLine != lineIndex) {
                // scrollToLine uses needSeekAnim to choose animated or immediate movement.
                scrollToLine(lineIndex);
                currentLine = lineIndex;

            }
            float result = updateSubLinePercent(progress, currentLine);
            // A result of 0 or -1 schedules no redraw here; a line change has already invalidated
            // through scrollToLine.
            if (result > 0) {
                postInvalidate();
            }

        }
    }

    /**
     * Linear scan from index 0 over each line's half-open window [start, start + length); e.g.
     * start 1000 and length 2000 match progress 1000 through 2999. The first match wins; otherwise
     * the passed-in index comes back unchanged.
     */
    private int findLineIndex(long progress, int currentLine) {
        if (lyricLines != null) {
            int size = lyricLines.size();
            for (int index = 0; index < size; index++) {
                LyricInfo.LyricLine lineInfo = lyricLines.get(index);
                int end = lineInfo.start + lineInfo.length;
                if (progress >= lineInfo.start && progress < end) {
                    currentLine = index;
                    break;
                }
            }
        }
        return currentLine;
    }

    /**
     * 更新当前行各子行的进度，返回正在播放的子行的进度，没有则返回 -1
     */
    private float updateSubLinePercent(long progress, int currentLine) {
        if (lyricLines != null && lyricLines.size() > currentLine && currentLine >= 0 && subLineEnabled) {
            LyricInfo.LyricLine lineInfo = lyricLines.get(currentLine);
            if (lineInfo != null && lineInfo.getSubLines() != null && !lineInfo.getSubLines().isEmpty()) {
                // subIndex ends on the first sub-line whose computeProgress is non-negative, the
                // one being sung.
                int subIndex = -1;
                float result = -1;
                for (LyricInfo.LyricSubLine subLineBean : lineInfo.getSubLines()) {
                    subIndex += 1;
                    float progressTemp = subLineBean.computeProgress(progress);
                    if (progressTemp >= 0) {
                        result = progressTemp;
                        break;
                    }
                }

                if (result < 0) {
                    // With no active sub-line, subIndex -1 makes the loop below mark every
                    // sub-line -1.
                    subIndex = -1;
                }
                for (int index = 0; index < lineInfo.getSubLines().size(); index++) {
                    LyricInfo.LyricSubLine subLineBean = lineInfo.getSubLines().get(index);
                    // Earlier sub-lines are marked complete and later ones unstarted, while the
                    // active one keeps the value computeProgress gave it; e.g. three sub-lines
                    // with the second active become 1, untouched, -1.
                    if (index < subIndex) {
                        subLineBean.setProgress(1);
                    } else if (index > subIndex) {
                        subLineBean.setProgress(-1);
                    }
                }
                // Once progress passes the end of the last line, every sub-line of that line is
                // filled and 1 is returned.
                if (lyricLines.size() - 1 == currentLine) {
                    int startTime = lyricLines.get(lyricLines.size() - 1).start;
                    if (progress >= (startTime + lyricLines.get(lyricLines.size() - 1).length)) {
                        for (LyricInfo.LyricSubLine subLineBean : lineInfo.getSubLines()) {
                            subLineBean.setProgress(1);
                        }
                        result = 1;
                    }
                }
                return result;

            }
        }
        return -1;
    }

    /**
     * 重置当前行各子行的进度
     */
    public void resetCurrentLine() {
        // Clears progress on the current line only; other lines keep whatever values were set
        // earlier.
        if (currentLine != -1 && lyricLines != null && lyricLines.size() - 1 >= currentLine) {
            LyricInfo.LyricLine lineInfo = lyricLines.get(currentLine);
            lineInfo.resetSubLinesProgress();
            postInvalidate();
        }
    }


    /**
     * 重置状态，恢复到开始点
     */
    public void reset() {
        resetCurrentLine();
        // Aborting stops any running seek animation, so computeScroll does not move offsetY away
        // from 0 afterwards.
        scroller.abortAnimation();
        currentLine = -1;
        offsetY = offsetX = 0;
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Reached through overScrollBy in computeScroll. While the scroller runs, the position is
        // stored directly; otherwise it goes through scrollTo, which skips unchanged positions.
        if (!scroller.isFinished()) {
            final int oldX = offsetX;
            final int oldY = offsetY;
            offsetX = scrollX;
            offsetY = scrollY;
            invalidate();
            onScrollChanged(offsetX, offsetY, oldX, oldY);
        } else {
            scrollTo(scrollX, scrollY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Only offsetX and offsetY move; the View's own scroll position is left alone, and drawing
        // reads these fields instead.
        if (offsetX != x || offsetY != y) {
            final int oldX = offsetX;
            final int oldY = offsetY;
            offsetX = x;
            offsetY = y;
            invalidate();
            onScrollChanged(offsetX, offsetY, oldX, oldY);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(offsetX + x, offsetY + y);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final int oldX = offsetX;
            final int oldY = offsetY;
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();
            if (oldX != x || oldY != y) {
                int scrollRange = getScrollRange();
                // Vertical range is the lyric height plus the view height, with overflingDistance
                // allowed beyond it; horizontal range and overscroll are 0.
                overScrollBy(x - oldX, y - oldY, oldX, oldY, 0, scrollRange, 0, overflingDistance, false);
                onScrollChanged(offsetX, offsetY, oldX, oldY);
            }
            // Invalidating every frame keeps computeScroll being called until computeScrollOffset
            // reports the animation finished.
            invalidate();
        }
    }

    private int getScrollRange() {
        int scrollRange = 0;
        if (lyricLines != null && lyricLines.size() > 0) {
            int lastIndex = lyricLines.size();
            // Uses the end position that the last onDraw recorded for the final line.
            scrollRange = lyricLines.get(lastIndex - 1).getLineEnd();
        }
        return viewHeight + scrollRange;
    }


    private float measureLineWidth(TextPaint textPaint, LyricInfo.LyricSubLine lineBean) {
        return textPaint.measureText(lineBean.getText());
    }

    private float measureLineHeight(TextPaint textPaint, LyricInfo.LyricSubLine lineBean) {
        String text = lineBean.getText();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Text with no visible ink, such as an empty or blank sub-line, measures 0 high; the
        // height of "j" is used so the sub-line still takes vertical space.
        if (textBounds.height() == 0) {
            text = "j";
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        return textBounds.height();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for centring and the visibility test in onDraw and for getScrollRange.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }


    private int state;

    @Override
    protected void onDraw(Canvas canvas) {
        if (lyricLines != null) {
            int lineStart = 0;
            for (int index = 0; index < lyricLines.size(); index++) {
                LyricInfo.LyricLine lineBean = lyricLines.get(index);
                // Layout happens during drawing: positions are content pixels from the top, before
                // offsetY is applied.
                lineBean.setLineStart(lineStart);
                TextPaint textPaint = (index == currentLine && state == 1) ? playPaint : normalPaint;
                lineStart += lineSpace;
                List<LyricInfo.LyricSubLine> subLineBeans = lineBean.getSubLines();
                for (int subIndex = 0; subIndex < subLineBeans.size(); subIndex++) {
                    LyricInfo.LyricSubLine subLine = subLineBeans.get(subIndex);
                    float textWidth = measureLineWidth(textPaint, subLine);
                    float textHeight = measureLineHeight(textPaint, subLine);
                    // lineStart becomes the bottom of this sub-line; e.g. lineSpace 10,
                    // subLineSpace 4 and text 20 high put a two-sub-line first line's bottoms at
                    // 34 and 58, and the line ends at 58.
                    lineStart += subLineSpace + textHeight;
                    float left = (viewWidth - textWidth) / 2;
                    float top = lineStart - offsetY - textPaint.getFontMetrics().bottom;
                    subLine.setBounds(left, top, textWidth, textHeight);
                    // Sub-lines outside the visible band are skipped but still measured, so every
                    // line's start and end stay recorded.
                    if (top >= 0 && top <= viewHeight + textHeight) {
                        if (index == currentLine && state == 1) {
                            if (subLineEnabled && !lineBean.hasSingleWord()) {
                                float percent = subLine.getProgress();
                                // -1 marks an unstarted sub-line and is drawn as 0 percent filled.
                                if (percent == -1) {
                                    percent = 0;
                                }
                                // Highlight split in pixels from the sub-line's left edge; e.g.
                                // width 200 at progress 0.25 splits at 50.
                                int offset = (int) (textWidth * percent);
                                subLine.drawHighlighted(canvas, playPaint, highLightPaint, offset);
                            } else {
                                subLine.drawPlain(canvas, textPaint);
                            }
                        } else {
                            subLine.drawPlain(canvas, textPaint);
                        }
                    }
                }
                lineBean.setLineEnd(lineStart);
            }
        }
    }

}
