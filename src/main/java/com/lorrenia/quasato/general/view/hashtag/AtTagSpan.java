/*
 * A clickable, colour-changing span for an @mention that carries the mentioned user. A click
 * passes the user id to the listener. spannableToSource reads the carried user to turn the span
 * back into an <a> tag.
 */
package com.lorrenia.quasato.general.view.hashtag;

import android.view.View;

import com.lorrenia.quasato.general.view.hashtag.model.AtUserInfo;

public class AtTagSpan extends SelectableColorSpan {
    public AtUserInfo tag;
    private OnAtClickListener listener;

    /**
     * Leaves tag and listener null, so clicks do nothing and spannableToSource leaves this span's
     * text unchanged.
     */
    public AtTagSpan() {
        super(HashTagHelper.DEFAULT_NORMAL_COLOR, HashTagHelper.DEFAULT_PRESSED_COLOR);
    }

    public AtTagSpan(AtUserInfo tag, OnAtClickListener listener, int normalColor, int pressColor) {
        super(normalColor, pressColor);
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // Both must be set; otherwise the click is ignored.
        if (listener != null && tag != null) {
            this.listener.onAtClick(widget, tag.userId);
        }
    }

    public interface OnAtClickListener {
        void onAtClick(View v, String id);
    }
}
