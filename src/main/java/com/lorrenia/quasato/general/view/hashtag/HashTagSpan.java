/*
 * A clickable, colour-changing span for a hashtag that carries its action. A click hands the
 * action to the listener. The text is never drawn fake-bold.
 */
package com.lorrenia.quasato.general.view.hashtag;

import android.text.TextPaint;
import android.view.View;

import com.lorrenia.quasato.general.view.hashtag.model.HashTagAction;

public class HashTagSpan extends SelectableColorSpan {

    private OnHashTagClickListener listener;
    private HashTagAction hashTag;

    public HashTagSpan(HashTagAction successorId, OnHashTagClickListener listener, int normalColor, int pressColor) {
        super(normalColor, pressColor);
        // The parameter named successorId is stored as the hashtag action reported on click.
        this.hashTag = successorId;
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Applied after the parent's draw state, so fake bold is turned off whatever the parent
        // sets.
        ds.setFakeBoldText(false);
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            // hashTag may be null and is passed through as is; the listener in HashTagHelper
            // ignores null.
            listener.onHashTagClick(widget, hashTag);
        }
    }

    public interface OnHashTagClickListener {
        /**
         *  @param v 控件
         */
        void onHashTagClick(View v, HashTagAction hashTag);
    }
}
