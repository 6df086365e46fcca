package com.lorrenia.quasato.lofter.composer.base

import android.os.Parcelable

/**
 * Subclasses are Parcelable so CompositeAttachment can write them into its map.
 */
abstract class ComposerAttachment : Parcelable {
    /** Key under which a [CompositeAttachment] stores this attachment. */
    abstract fun getAttachmentType(): Int

    companion object {

    }
}
