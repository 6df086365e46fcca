/*
 * Rejects JPEG, PNG and GIF items whose size is above the configured maximum. It returns an
 * IncapableCause carrying the supplied tip text, and null for other types or items within the
 * limit.
 */
package com.lorrenia.photoalbum.filter

import android.content.Context
import com.lorrenia.photoalbum.MimeType
import com.lorrenia.photoalbum.internal.entity.IncapableCause
import com.lorrenia.photoalbum.internal.entity.Item
import java.util.EnumSet

class ImageSizeFilter(private val mMaxSize: Int, private val mCauseTips: String) : ItemFilter() {
    override fun supportedTypes(): Set<MimeType> = EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF)

    override fun filter(context: Context, item: Item): IncapableCause? {
        // The comparison is strict, so an item whose size equals mMaxSize passes.
        return if (isSupportedItem(context, item) && item.size > mMaxSize) {
            IncapableCause(0, mCauseTips)
        } else {
            null
        }
    }

}
