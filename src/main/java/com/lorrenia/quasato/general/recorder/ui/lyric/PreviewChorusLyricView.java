/*
 * Lays out a chorus lyric as a static, non-scrolling block whose height fits its content,
 * colouring each line by its player value: 1, 2, or anything else for the shared paint. setLyric
 * wraps the lines, loads the chorus marker bitmap and requests layout. onMeasure then computes
 * every sub-line's position and the total height, storing bounds on the sub-lines, and onDraw only
 * paints at those stored bounds, so it relies on a measure pass having run after setLyric.
 */
package com.lorrenia.quasato.general.recorder.ui.lyric;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lorrenia.framework.utils.BitmapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.model.LyricInfo;

import java.util.List;

public class PreviewChorusLyricView extends View {


    private TextPaint playerATextPaint;
    private TextPaint playerBTextPaint;
    private TextPaint playerABTextPaint;

    private List<LyricInfo.LyricLine> lyricLines;

    /**
     * playerSpace replaces lineSpace before a line whose player differs from the previous line's.
     */
    private float playerSpace;
    private float lineSpace;

    private float subLineSpace;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Drawn with the first sub-line of a player-3 line that follows a different player.
     */
    private Bitmap chorusBitmap;
    private Rect textBounds = new Rect();
    private int maxLineLength;


    public PreviewChorusLyricView(Context context) {
        super(context);
        initView(null, 0);
    }

    public PreviewChorusLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public PreviewChorusLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PreviewChorusLyricView, defStyle, 0);

        // One size is shared by all three paints, so switching player changes only colour and text
        // measures the same width.
        float textSize = a.getDimension(R.styleable.PreviewChorusLyricView_pcl_player_textSize, 15);

        int playerATextColor = a.getColor(R.styleable.PreviewChorusLyricView_pcl_playerA_textColor, Color.RED);
        int playerBTextColor = a.getColor(R.styleable.PreviewChorusLyricView_pcl_playerB_textColor, Color.BLUE);
        int playerABTextColor = a.getColor(R.styleable.PreviewChorusLyricView_pcl_playerAB_textColor, Color.BLUE);
        playerSpace = a.getDimension(R.styleable.PreviewChorusLyricView_pcl_playerSpace, 10);
        lineSpace = a.getDimension(R.styleable.PreviewChorusLyricView_pcl_lineSpace, 10);
        subLineSpace = a.getDimension(R.styleable.PreviewChorusLyricView_pcl_subLineSpace, 4);
        maxLineLength = a.getInt(R.styleable.PreviewChorusLyricView_pcl_maxLineLength, 20);

        a.recycle();

        playerATextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        playerATextPaint.setTextSize(textSize);
        playerATextPaint.setColor(playerATextColor);

        playerBTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        playerBTextPaint.setColor(playerBTextColor);
        playerBTextPaint.setTextSize(textSize);

        playerABTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        playerABTextPaint.setColor(playerABTextColor);
        playerABTextPaint.setTextSize(textSize);
    }

    public void setLyric(LyricInfo lyricInfo) {
        lyricLines = lyricInfo.lyric;
        lyricInfo.wrapLines(maxLineLength);
        // The RTL drawable is chosen when lyricInfo.lyricRtl is set, and the bitmap is scaled to
        // 0.8 in both directions.
        chorusBitmap = BitmapUtils.scaleBitmap(ResourceUtils.getBitmap(lyricInfo.lyricRtl ? R.drawable.sm_chorus_all_rtl : R.drawable.sm_chorus_all), 0.8f, 0.8f);
        // requestLayout rather than invalidate, since positions and the view's height are computed
        // in onMeasure.
        requestLayout();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height ignores heightMeasureSpec and becomes the summed
        // content height.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = 0;
        int preLinePlayer = 0;
        if (lyricLines != null && lyricLines.size() > 0) {
            for (int index = 0; index < lyricLines.size(); index++) {
                LyricInfo.LyricLine lineBean = lyricLines.get(index);
                lineBean.setLineStart(height);
                int player = lineBean.getPlayer();
                TextPaint textPaint;
                if (player == 1) {
                    textPaint = playerATextPaint;
                } else if (player == 2) {
                    textPaint = playerBTextPaint;
                } else {
                    textPaint = playerABTextPaint;
                }
                // E.g. players 1, 1, 2 with lineSpace 10 and playerSpace 24 add 10, 10, then 24
                // before each line.
                height += (index == 0 || preLinePlayer == player) ? lineSpace : playerSpace;

                List<LyricInfo.LyricSubLine> subLineBeans = lineBean.getSubLines();
                // A line without sub-lines keeps its spacing but adds no text height; its player
                // still decides the next line's gap.
                if (subLineBeans == null) {
                    lineBean.setLineEnd(height);
                    preLinePlayer = player;
                    continue;
                }
                for (int subIndex = 0; subIndex < subLineBeans.size(); subIndex++) {
                    LyricInfo.LyricSubLine subLine = subLineBeans.get(subIndex);
                    float textWidth = measureLineWidth(textPaint, subLine);
                    float textHeight = measureLineHeight(textPaint, subLine);
                    height += subLineSpace + textHeight;
                    // Centred against this pass's width; viewWidth is updated only after the
                    // loop.
                    float left = (width - textWidth) / 2;
                    // Bounds are in content coordinates; with no scrolling, onDraw uses them
                    // directly.
                    float top = height - textPaint.getFontMetrics().bottom;
                    subLine.setBounds(left, top, textWidth, textHeight);
                }
                lineBean.setLineEnd(height);
                preLinePlayer = player;
            }
        }
        viewWidth = width;
        viewHeight = height;
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lyricLines == null || lyricLines.size() == 0) {
            return;
        }
        //记录上一次显示的player,画头像的时候是个标记
        int preLinePlayer = 0;

        for (int index = 0; index < lyricLines.size(); index++) {
            LyricInfo.LyricLine lineBean = lyricLines.get(index);
            int player = lineBean.getPlayer();
            TextPaint textPaint;
            if (player == 1) {
                textPaint = playerATextPaint;
            } else if (player == 2) {
                textPaint = playerBTextPaint;
            } else {
                textPaint = playerABTextPaint;
            }
            List<LyricInfo.LyricSubLine> subLineBeans = lineBean.getSubLines();
            if (subLineBeans == null) {
                continue;
            }
            for (int subIndex = 0; subIndex < subLineBeans.size(); subIndex++) {
                LyricInfo.LyricSubLine subLine = subLineBeans.get(subIndex);
                subLine.drawPlain(canvas, textPaint);
                // The marker appears on the first sub-line of a player-3 line only when the line
                // before had a different player, so consecutive player-3 lines share one marker.
                if (player == 3 && player != preLinePlayer && subIndex == 0) {
                    subLine.drawHeader(canvas, textPaint, chorusBitmap);
                }

            }
            preLinePlayer = player;
        }
    }

    private float measureLineWidth(TextPaint textPaint, LyricInfo.LyricSubLine lineBean) {
        return textPaint.measureText(lineBean.getText());
    }

    private float measureLineHeight(TextPaint textPaint, LyricInfo.LyricSubLine lineBean) {
        String text = lineBean.getText();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Blank or empty text measures 0 high, so such a sub-line adds only subLineSpace.
        return textBounds.height();
    }
}
