/*
 * Clickable topic span that passes the clicked view and its TopicAction to a listener, drawing
 * normal and pressed colors through SelectableColorSpan.
 */
package com.lorrenia.quasato.general.view.hashtag

import android.view.View
import com.lorrenia.quasato.general.view.hashtag.model.TopicAction

class TopicTagSpan : SelectableColorSpan {

    private var listener: OnTagClickListener? = null
    private var tag: TopicAction? = null

    constructor() : super(HashTagHelper.DEFAULT_NORMAL_COLOR, HashTagHelper.DEFAULT_PRESSED_COLOR)

    constructor(tag: TopicAction?, listener: OnTagClickListener?, normalColor: Int, pressedColor: Int) : super(normalColor, pressedColor) {
        this.tag = tag
        this.listener = listener
    }

    /**
     * Tag and listener are both private and set only by the full constructor, so a span made
     * without arguments never reacts.
     */
    override fun onClick(widget: View) {
        tag?.let { tag ->
            listener?.onTagClick(widget, tag)
        }
    }

    interface OnTagClickListener {
        fun onTagClick(v: View, tag: TopicAction)
    }
}
