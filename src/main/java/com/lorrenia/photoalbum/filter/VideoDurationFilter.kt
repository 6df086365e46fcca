/*
 * Checks video items against a fixed duration window. A clip that is too short or too long gets a
 * cause with a localized message; anything else, including non-video items, gets null.
 */
package com.lorrenia.photoalbum.filter

import android.content.Context
import com.lorrenia.photoalbum.MimeType
import com.lorrenia.photoalbum.R
import com.lorrenia.photoalbum.internal.entity.IncapableCause
import com.lorrenia.photoalbum.internal.entity.Item

class VideoDurationFilter : ItemFilter() {
    private val minDurationMs = 3000L
    private val maxDurationMs = 600000L

    override fun supportedTypes(): Set<MimeType> = MimeType.ofVideo()

    override fun filter(context: Context, item: Item): IncapableCause? {
        var incapableCause: IncapableCause? = null
        if (isSupportedItem(context, item)) {
            // Only values outside the bounds are rejected: 3000 passes, 2999 is too short, 600000
            // passes and 600001 is too long.
            incapableCause = if (item.duration < minDurationMs) {
                // The "3" and "10" message arguments are literals, so they must be edited
                // alongside the two fields above.
                IncapableCause(0, context.getString(R.string.error_time_short_of_limit, "3"))
            } else if (item.duration > maxDurationMs) {
                IncapableCause(0, context.getString(R.string.error_time_over_limit, "10"))
            } else {
                null
            }
        }
        return incapableCause
    }

}
