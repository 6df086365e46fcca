package com.lorrenia.photoalbum.filter

import android.content.Context
import com.lorrenia.photoalbum.MimeType
import com.lorrenia.photoalbum.internal.entity.IncapableCause
import com.lorrenia.photoalbum.internal.entity.Item

/**
 * A rule an item must pass to be picked, checked when the user taps it.
 */
abstract class ItemFilter {

    /** The types this rule looks at; other items always pass. */
    protected abstract fun supportedTypes(): Set<MimeType>

    /** Null when the item passes, else why it cannot be picked. */
    abstract fun filter(context: Context, item: Item): IncapableCause?

    /** Whether the item is of one of [supportedTypes]. */
    protected fun isSupportedItem(context: Context, item: Item): Boolean =
        supportedTypes().any { it.mimeTypeName == item.mimeType }
}
