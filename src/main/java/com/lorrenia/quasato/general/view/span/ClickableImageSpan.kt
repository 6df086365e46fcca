package com.lorrenia.quasato.general.view.span

import android.content.Context
import android.text.style.ImageSpan
import android.view.View

/**
 * An image inside text that reacts to taps; the text view needs [ClickableMovementMethod] to pass
 * the taps on.
 */
abstract class ClickableImageSpan(context: Context, resourceId: Int) : ImageSpan(context, resourceId) {
    abstract fun onClick(view: View)
}
