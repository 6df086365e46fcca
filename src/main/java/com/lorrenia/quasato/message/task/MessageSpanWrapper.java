package com.lorrenia.quasato.message.task;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable part of a message text (e.g. a user's name) that hands the click to a listener and
 * keeps the text's own look, without the link underline.
 */
public class MessageSpanWrapper extends ClickableSpan {

    private final View.OnClickListener listener;

    public MessageSpanWrapper(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
