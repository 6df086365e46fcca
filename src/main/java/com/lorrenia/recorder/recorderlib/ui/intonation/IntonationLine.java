/*
 * Models one target note of an intonation track and draws it as a bar that scrolls from right to
 * left. The copy constructor takes the note fields (cents, start time, duration and so on) from a
 * model line and works out the bar's height, width and vertical position for a given view size.
 * The bar is kept as a list of coloured segments in line-local x coordinates, with 0 at the bar's
 * left edge. markProgress splits and grows these segments as time passes the note, reset puts back
 * a single default segment, and draw shifts them by offsetX for each frame.
 */
package com.lorrenia.recorder.recorderlib.ui.intonation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.recorder.recorderlib.utils.IntonationUtils;
import com.lorrenia.quasato.general.recorder.intonation.model.IntonationType;

import java.util.ArrayList;
import java.util.List;

public class IntonationLine {
    public static final int COLOR_PASSED = ResourceUtils.getColor(R.color.recorderlib_recoding_intonation_line_passed);
    public static final int COLOR_HIGHLIGHT = ResourceUtils.getColor(R.color.record_lyric_playB_highlight_color);
    public static final int COLOR_GREEN = ResourceUtils.getColor(R.color.st_green);

    /**
     * One coloured horizontal span of the bar; its rect is changed in place by markProgress and
     * draw.
     */
    private static class SubLine {
        private int color;
        private RectF rect;

        public SubLine(int color, RectF rect) {
            this.color = color;
            this.rect = rect;
        }

        public int getColor() {
            return color;
        }

        public RectF getRect() {
            return rect;
        }

        @Override
        public String toString() {
            return "SubLine{" +
                    "color=" + color +
                    ", left=" + rect.left +
                    ", top=" + rect.top +
                    ", right=" + rect.right +
                    ", bottom=" + rect.bottom +
                    '}' + "\n";
        }
    }

    // cents value
    private int cents;

    //player
    private int player;

    // start time in second
    private double startTime;

    private IntonationType type;

    // 持续时间
    private double duration;

    // 收藏状态
    private int collectedStatus;

    /**
     * 当前线段的填充色
     */
    private int fillColor = 0x80FFFFFF;

    /**
     * 当前线段的边框色
     */
    private int outlineColor = 0x80FFFFFF;

    /**
     * 保存当前曲线片段的颜色以及坐标
     */
    private List<SubLine> subLines = new ArrayList<>();

    /**
     * 最后一次渲染片段的颜色
     */
    private int lastColor = fillColor;

    /**
     * 坐标偏移量
     */
    private float offsetX;

    private float top;
    private float width;
    private float height;
    private int speed;

    /**
     * 线段开始可见的时间（秒）
     */
    private double visibleStartSec;

    public IntonationLine() {
    }

    /**
     * Only the note fields are read from mSourceData, so any geometry the source already carries
     * is recomputed here for the given view size. offsetX starts at the full view width, which
     * puts the bar just past the right edge until the first offset is set.
     */
    public IntonationLine(int intonationWidth, int intonationHeight, int min_cent,
                          int max_cent, int
                                  pixelsPerSecond, IntonationLine mSourceData) {
        setCents(mSourceData.getCents());
        setPlayer(mSourceData.getPlayer());
        setStartTime(mSourceData.getStartTime());
        setType(mSourceData.getType());
        setDuration(mSourceData.getDuration());
        setCollectedStatus(mSourceData.getCollectedStatus());
        // 设置 X Y 坐标
        this.offsetX = intonationWidth;
        this.top = IntonationUtils.centsToY(cents, intonationHeight, min_cent, max_cent);
        // This is the time at which the bar's left edge enters at the right side of the view so
        // that it reaches the one-sixth line exactly at startTime. For a width of 600, 240 px/s
        // and a startTime of 10s: 10 - 3000 / 1440 ≈ 7.92s, and by 10s the bar has moved 5/6 of
        // the width, to x = 100.
        this.visibleStartSec = startTime - intonationWidth * 5.0 / (pixelsPerSecond * 6.0);
        this.width = (float) (duration * pixelsPerSecond);
        this.height = IntonationUtils.getCentsStepHeight(intonationHeight, min_cent, max_cent);
        // Starts as a single default-coloured segment that covers the whole bar.
        this.subLines.add(new SubLine(0x80FFFFFF, new RectF(0, top, width, top + height)));
        this.speed = pixelsPerSecond;
    }

    @SuppressLint("WrongConstant")
    public void draw(Canvas canvas, Paint paint, Context context) {
        canvas.save();
        paint.setStyle(Paint.Style.FILL);
        for (SubLine mLine : subLines) {
            paint.setColor(mLine.getColor());
            mLine.getRect().left += offsetX;
            mLine.getRect().right += offsetX;
            canvas.drawRect(mLine.getRect(), paint);
            mLine.getRect().left -= offsetX;
            mLine.getRect().right -= offsetX;
        }
        canvas.restore();
    }

    /**
     * Used while playback is still before this note, so that marks from an earlier pass are
     * removed.
     */
    public void reset() {
        subLines.clear();
        subLines.add(new SubLine(0x80FFFFFF, new RectF(0, top, width, top + height)));
        lastColor = 0x80FFFFFF;
    }

    /**
     * progress is the bar-local x reached at curTime: (curTime/1000 - startTime) * speed. On a
     * colour change, the trailing segment is split into three: [left, progress] in its old colour,
     * a zero-width span in the new colour at progress, and [progress, right] in the default
     * colour. For example, a 100px bar with progress 30 becomes [0,30], [30,30], [30,100]. With
     * the same colour, the second-to-last segment grows to progress and the last one shrinks from
     * the left, so at 40 they become [30,40] and [40,100].
     */
    public void markProgress(int color, long curTime) {
        if (color != lastColor) {
            float progress = (float) ((curTime * 0.001f - startTime) * 1 * speed);
            SubLine last = subLines.get(subLines.size() - 1);
            // A position at or before the trailing segment's start would give an empty or reversed
            // split, so it is ignored.
            if (progress <= last.getRect().left) {
                return;
            }
            // 移除最后一个元素
            subLines.remove(last);
            lastColor = color;
            subLines.add(new SubLine(last.getColor(), new RectF(last.getRect().left, last.getRect().top, progress, last
                    .getRect().bottom)));
            subLines.add(new SubLine(color, new RectF(progress, last.getRect().top, progress, last.getRect().bottom)));
            subLines.add(new SubLine(0x80FFFFFF, new RectF(progress, last.getRect().top, last.getRect().right, last.getRect().bottom)));
        } else {
            // Right after construction or reset there is only one segment, so a call that keeps
            // the default colour has nothing to extend.
            if (subLines.size() < 2) {
                return;
            }

            RectF seg = subLines.get(subLines.size() - 1).getRect();
            RectF last = subLines.get(subLines.size() - 2).getRect();
            float progress = (float) ((curTime * 0.001f - startTime) * 1 * speed);
            if (progress <= seg.left) {
                return;
            }

            last.right = progress;
            seg.left = progress;
        }
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public int getCents() {
        return cents;
    }

    public void setCents(int cents) {
        this.cents = cents;
    }

    public int getPlayer() {
        return player;
    }

    public void setPlayer(int player) {
        this.player = player;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double start_time) {
        this.startTime = start_time;
    }

    public IntonationType getType() {
        return type;
    }

    public void setType(IntonationType type) {
        this.type = type;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public int getCollectedStatus() {
        return collectedStatus;
    }

    public void setCollectedStatus(int collected_status) {
        this.collectedStatus = collected_status;
    }

    public double getVisibleStartSec() {
        return visibleStartSec;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }
}
