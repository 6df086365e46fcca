/*
 * A clickable text span for hashtags. It keeps the selectable coloring of SelectableColorSpan,
 * forces non-bold text, and on click hands its stored url to an OnTagClickListener.
 */
package com.lorrenia.quasato.general.view.hashtag

import android.text.TextPaint
import android.view.View

open class HashtagSpan : SelectableColorSpan {

    /**
     * This form stores no url or listener, so clicking the span does nothing.
     */
    constructor() : super(HashTagHelper.DEFAULT_NORMAL_COLOR, HashTagHelper.DEFAULT_PRESSED_COLOR)

    constructor(url: String?, listener: OnTagClickListener?) : this(url, listener, HashTagHelper.DEFAULT_NORMAL_COLOR, HashTagHelper.DEFAULT_PRESSED_COLOR) {
        this.url = url
        this.listener = listener
    }

    constructor(url: String?, listener: OnTagClickListener?, normalColor: Int, pressedColor: Int)
        : super(normalColor, pressedColor) {
            this.url = url
            this.listener = listener
        }

    private var url: String? = null
    private var listener: OnTagClickListener? = null

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isFakeBoldText = false
    }

    override fun onClick(widget: View) {
        // url may be null and is passed on unchanged, as the listener's tag argument.
        listener?.onClick(widget, url)
    }

    interface OnTagClickListener {
        fun onClick(view: View, tag: String?)
    }
}
