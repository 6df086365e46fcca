/*
 * Shows text cut to a set number of lines, ending in " .." and a bold collapsed label; tapping the
 * label shows the full text followed by an expanded label. Every setText call and every width
 * change rebuilds what is shown. getTrimmedText lays the raw text out in a DynamicLayout at the
 * content width. When that layout needs more than trimLines lines, computeTrimIndex and
 * getDesireLength find where to cut so the suffix fits on the last kept line. ReadMoreSpan flips
 * the expanded flag, consults the two optional listeners and rebuilds the text.
 */
package com.lorrenia.quasato.general.comment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.view.hashtag.HashTagView;
import com.lorrenia.quasato.general.view.hashtag.HashTagMovementMethod;
import com.lorrenia.quasato.general.view.hashtag.SelectableColorSpan;

public class ReadMoreTextView extends HashTagView {
    /**
     * Starts at -1, is replaced by the screen width on setText when not positive, and a value of 0
     * means the width is unknown, so the text is shown uncut.
     */
    private int lastWidth = -1;
    private BeforeReadMoreClickListener beforeClickListener;
    private AfterReadMoreClickListener afterClickListener;
    private boolean expanded = false;
    private TextPaint paint;
    /**
     * Raw text from the last setText; the displayed text is derived from it and is never written
     * back here.
     */
    private CharSequence text;
    private Layout dynamicLayout;
    private TextView.BufferType bufferType;
    private int trimLines;
    private CharSequence collapsedText;
    private CharSequence expandedText;
    /**
     * trimEndIndex is the cut position in text, with -1 meaning no cut; contentWidth is the width
     * the text is laid out at.
     */
    private int clickableTextColor, trimEndIndex, contentWidth, lineCount;
    private boolean showExpandedText;
    private boolean expandClickable;
    private ReadMoreSpan clickSpan;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReadMoreTextView);

        // Without attributes, the labels default to the expand and shrink strings, trimLines
        // defaults to 3 and the label color to comment_more.
        int trimCollapsedTextId = typedArray.getResourceId(R.styleable.ReadMoreTextView_trimCollapsedText, R.string.expand);
        int trimExpandedTextId = typedArray.getResourceId(R.styleable.ReadMoreTextView_trimExpandedText, R.string.shrink);

        collapsedText = getResources().getString(trimCollapsedTextId);
        expandedText = getResources().getString(trimExpandedTextId);

        trimLines = typedArray.getInt(R.styleable.ReadMoreTextView_trimLines, 3);

        clickableTextColor = typedArray.getColor(R.styleable.ReadMoreTextView_colorClickableText,
                ContextCompat.getColor(context, R.color.comment_more));

        showExpandedText = typedArray.getBoolean(R.styleable.ReadMoreTextView_showTrimExpandedText, true);

        expandClickable = typedArray.getBoolean(R.styleable.ReadMoreTextView_isTrimExpandedClick, true);

        typedArray.recycle();

        clickSpan = new ReadMoreSpan();

        setMovementMethod(HashTagMovementMethod.getInstance());

        // The view itself takes no focus or clicks; toggling happens only through ReadMoreSpan.
        setFocusable(false);
        setClickable(false);
        setLongClickable(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateWidth(getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateWidth(w);
    }

    /**
     * Rebuilds only when the width really changes, so repeated measure passes at the same width do
     * not redo the layout.
     */
    private void updateWidth(int currWidth) {
        if (lastWidth != currWidth) {
            lastWidth = currWidth;
            applyTrimmedText();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only the raw text is kept here; applyTrimmedText shows the result through super.setText,
        // because calling this override would replace text with its own trimmed output.
        this.text = text;
        this.bufferType = type;

        if (lastWidth <= 0) {
            // Before the first measure pass, the screen width stands in for the view width so a
            // cut can still be computed.
            lastWidth = ScreenUtils.getScreenWidth();
        }

        applyTrimmedText();
    }

    private void applyTrimmedText() {
        super.setText(getTrimmedText(), bufferType);
    }

    private CharSequence getTrimmedText() {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        // Width is chosen in this order: the current layout's width, then measured width minus
        // horizontal padding, then lastWidth minus padding.
        Layout layout = getLayout();
        if (layout != null && layout.getWidth() > 0) {
            contentWidth = layout.getWidth();
        } else {
            if (getMeasuredWidth() == 0) {
                if (lastWidth == 0) {// width still unknown, show the text untrimmed
                    return text;
                }
                contentWidth = lastWidth - getPaddingLeft() - getPaddingRight();
            } else {
                contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            }
        }

        paint = getPaint();
        lineCount = -1;

        // Both states lay out the full text. Expanded text gets the expanded label only when it
        // overflows trimLines and showExpandedText is set; collapsed text is cut only when it
        // overflows.
        if (expanded) {
            if (!showExpandedText) {
                return text;
            }

            dynamicLayout = new DynamicLayout(text, paint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            lineCount = dynamicLayout.getLineCount();

            if (lineCount <= trimLines) {
                return text;
            } else {
                return buildExpandedText();
            }
        } else {
            dynamicLayout = new DynamicLayout(text, paint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            lineCount = dynamicLayout.getLineCount();

            if (lineCount <= trimLines) {
                return text;
            } else {
                computeTrimIndex();
                return buildCollapsedText();
            }
        }
    }

    private CharSequence buildCollapsedText() {
        // With text of 200 chars and trimEndIndex 115, chars 0 to 114 are kept and " .." plus the
        // label are appended; -1 keeps all 200.
        int end = trimEndIndex < 0 ? text.length() : trimEndIndex;
        SpannableStringBuilder s = new SpannableStringBuilder(text, 0, end).append(" ..").append(collapsedText);
        return this.applyTrimStyle(s, collapsedText);
    }

    private CharSequence buildExpandedText() {
        if (showExpandedText) {
            // No separator is inserted between the full text and expandedText.
            SpannableStringBuilder s = new SpannableStringBuilder(text, 0, text.length())
                    .append(expandedText);
            return this.applyTrimStyle(s, expandedText);
        }

        return text;
    }

    /**
     * Both spans cover the trailing trimText characters. Only the click span applies
     * clickableTextColor, so when expandClickable is false the label is bold but not colored.
     */
    private CharSequence applyTrimStyle(SpannableStringBuilder s, CharSequence trimText) {
        if (expandClickable) {
            s.setSpan(clickSpan, s.length() - trimText.length(),
                    s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        s.setSpan(new StyleSpan(Typeface.BOLD), s.length() - trimText.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * These setters only store the value; it takes effect at the next setText, width change or
     * toggle.
     */
    public void setColorClickableText(int colorClickableText) {
        this.clickableTextColor = colorClickableText;
    }

    public void setTrimCollapsedText(CharSequence trimCollapsedText) {
        this.collapsedText = trimCollapsedText;
    }

    public void setTrimExpandedText(CharSequence trimExpandedText) {
        this.expandedText = trimExpandedText;
    }

    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
    }

    public class ReadMoreSpan extends SelectableColorSpan {
        @Override
        public void onClick(View widget) {
            // A before listener that returns true cancels the toggle; it receives the state from
            // before the flip.
            if (beforeClickListener != null && beforeClickListener.onBeforeToggle(expanded)) {
                return;
            }

            expanded = !expanded;

            if (afterClickListener != null) {
                afterClickListener.onReadMoreToggled(expanded);
            }

            // Re-trims right away so the visible text matches the new state.
            applyTrimmedText();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(clickableTextColor);
        }
    }

    public interface BeforeReadMoreClickListener {
        boolean onBeforeToggle(boolean wasExpanded);
    }

    public interface AfterReadMoreClickListener {
        void onReadMoreToggled(boolean showingMore);
    }

    /**
     * Changes the state without re-trimming; the next setText or width change applies it.
     */
    public void setIsExpanded(boolean isExpanded) {
        this.expanded = isExpanded;
    }

    public boolean getIsExpanded() {
        return this.expanded;
    }

    public void setBeforeReadMoreClickListener(BeforeReadMoreClickListener readMoreClickListener) {
        beforeClickListener = readMoreClickListener;
    }

    public void setAfterReadMoreClickListener(AfterReadMoreClickListener readMoreClickListener) {
        afterClickListener = readMoreClickListener;
    }

    private void computeTrimIndex() {
        Layout layout = getValidLayout();
        if (layout != null) {
            if (trimLines == 0) {
                trimEndIndex = layout.getLineEnd(0);
            } else if (trimLines > 0 && layout.getLineCount() > trimLines) {
                //这时trimEndIndex是第trimLines行的结束位置，减去对应的字数就是要显示的...
                //减去长度计算基于收起的文字计算
                trimEndIndex = layout.getLineEnd(trimLines - 1);
                trimEndIndex -= getDesireLength();
            } else {
                trimEndIndex = -1;
            }
        }
    }


    /**
     * Counts how many characters to drop from the end of the last kept line so the removed width
     * covers " .." plus collapsedText, never more than that line's length. For example, a 30px
     * suffix over 10px characters gives 3.
     */
    private int getDesireLength() {
        TextPaint textPaint = getPaint();
        int desireLength = 0;
        float deltaWidth = 0;
        float desireWidth = textPaint.measureText(" .." + collapsedText);
        Layout layout = getValidLayout();
        int lineStart = layout.getLineStart(trimLines - 1);
        // The loop reads each entry as the index where a range ends mapped to that range's start,
        // so a multi-character sequence is dropped as one unit.
        SparseIntArray indexes = EmojiHelper.findEmojiRanges(text, lineStart, trimEndIndex - lineStart);
        while (deltaWidth < desireWidth && desireLength < (trimEndIndex - lineStart)) {
            boolean haveEmoji = true;
            int replaceStart, replaceEnd;
            replaceEnd = trimEndIndex - desireLength;
            replaceStart = trimEndIndex - desireLength - 1;
            if ((indexes.get(replaceEnd, -1)) != -1) {
                replaceStart = indexes.get(replaceEnd, 0);
                haveEmoji = replaceStart < replaceEnd;
            }
            // An entry whose start is not below its end skips one character without adding any
            // width.
            if (!haveEmoji) {
                desireLength += 1;
                continue;
            }
            desireLength += (replaceEnd - replaceStart);

            deltaWidth += textPaint.measureText(text.subSequence(replaceStart, replaceEnd).toString());
        }
        return desireLength;
    }

    /**
     * Prefers the layout built for trimming over the view's own, which may still reflect an older
     * text or width.
     */
    private Layout getValidLayout() {
        return dynamicLayout != null ? dynamicLayout : getLayout();
    }
}
