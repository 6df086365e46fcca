package com.lorrenia.quasato.general.view.span

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link movement that also hands taps on a [ClickableImageSpan] to the span.
 */
class ClickableMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            val spans = buffer.getSpans(offset, offset, ClickableImageSpan::class.java)
            if (spans.isNotEmpty()) {
                spans[0].onClick(widget)
                Selection.removeSelection(buffer)
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
