/*
 * A TextView that shows tagged text with clickable spans. Its movement method dispatches span
 * clicks. Plain or markup text goes through HashTagHelper's asynchronous parsing, while a ready
 * SpannableStringBuilder is shown directly. Touches reach the movement method only when no click
 * listener is set.
 */
package com.lorrenia.quasato.general.view.hashtag;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.bean.Category;

import java.util.List;

public class HashTagView extends AppCompatTextView {

    public HashTagView(Context context) {
        this(context, null);
    }

    public HashTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HashTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set in the constructor, so span clicks work for every instance.
        setMovementMethod(HashTagMovementMethod.getInstance());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    public void setXMlText(CharSequence text) {
        // A SpannableStringBuilder is taken as already parsed and is shown without parsing. Other
        // text is parsed asynchronously.
        if (text instanceof SpannableStringBuilder) {
            setText(ResourceUtils.wrapBidi(text));
        } else {
            HashTagHelper.setTagText(text, this);
        }
    }

    /**
     * 设置描述文本
     */
    public void setCategoryText(CharSequence text, List<Category> categories) {
        // The text is wrapped before it is passed on, so the view's tag is the hash of the wrapped
        // text.
        HashTagHelper.setTextWithTags(ResourceUtils.wrapBidi(text), categories, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MovementMethod movement = getMovementMethod();
        final CharSequence mText = getText();
        // If a click listener is set, or the text has no spans, the normal TextView handling runs
        // instead, so span clicks are not dispatched here.
        if (movement != null && !hasOnClickListeners() && mText instanceof Spannable) {
            return movement.onTouchEvent(this, (Spannable) mText, event);
        }
        return super.onTouchEvent(event);
    }
}
