/*
 * Clickable link span that passes the clicked view and its LinkInfo to a listener, drawing normal
 * and pressed colors through SelectableColorSpan.
 */
package com.lorrenia.quasato.general.view.hashtag

import android.view.View
import com.lorrenia.quasato.general.view.hashtag.model.LinkInfo

class LinkTagSpan : SelectableColorSpan {
    private var listener: OnLinkClickListener? = null

    @JvmField
    var tag: LinkInfo? = null

    constructor() : super(HashTagHelper.DEFAULT_NORMAL_COLOR, HashTagHelper.DEFAULT_PRESSED_COLOR)

    constructor(tag: LinkInfo?, listener: OnLinkClickListener?, normalColor: Int,
                pressedColor: Int) : super(normalColor, pressedColor) {
        this.tag = tag
        this.listener = listener
    }

    /**
     * The listener is private and set only by the full constructor, so a span made with the
     * no-argument constructor ignores clicks.
     */
    override fun onClick(widget: View) {
        tag?.let { tag ->
            listener?.onLinkClick(widget, tag)
        }
    }

    interface OnLinkClickListener {
        fun onLinkClick(v: View, tag: LinkInfo)
    }
}
