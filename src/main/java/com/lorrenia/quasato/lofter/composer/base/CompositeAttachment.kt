/*
 * Groups composer attachments into one Parcelable, keyed by each attachment's type, with two
 * optional ids. addAttachment fills the map, and getAttachment and attachmentMap read it.
 * writeToParcel and the Parcel constructor carry everything across a Parcel in one fixed order.
 */
package com.lorrenia.quasato.lofter.composer.base

import android.os.Parcel
import android.os.Parcelable

class CompositeAttachment : Parcelable {
    var sourceId: Long? = null
    var originId: Long? = null
    private val mAttachments by lazy { HashMap<Int, ComposerAttachment>() }

    constructor()

    constructor(parcel: Parcel) : this() {
        @Suppress("UNCHECKED_CAST")
        parcel.readMap(mAttachments as MutableMap<Any?, Any?>, ComposerAttachment::class.java.classLoader)
        sourceId = parcel.readValue(Long::class.java.classLoader) as? Long
        originId = parcel.readValue(Long::class.java.classLoader) as? Long
    }

    fun addAttachment(attachment: ComposerAttachment?) {
        // A null attachment is ignored, and an attachment whose type is already held replaces the
        // earlier one.
        attachment ?: return
        mAttachments[attachment.getAttachmentType()] = attachment
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : ComposerAttachment> getAttachment(type: Int): T? {
        // The cast is unchecked, so a wrong T fails where the caller uses the result; an absent
        // type gives null.
        return mAttachments[type] as T?
    }

    /**
     * Returns the backing map itself, so changes made through it change this composite.
     */
    val attachmentMap: HashMap<Int, ComposerAttachment>
        get() = mAttachments

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        @Suppress("UNCHECKED_CAST")
        parcel.writeMap(mAttachments as MutableMap<Any?, Any?>)
        parcel.writeValue(sourceId)
        parcel.writeValue(originId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CompositeAttachment> {
        override fun createFromParcel(parcel: Parcel): CompositeAttachment {
            return CompositeAttachment(parcel)
        }

        override fun newArray(size: Int): Array<CompositeAttachment?> {
            return arrayOfNulls(size)
        }
    }

}
