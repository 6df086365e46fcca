/*
 * Holds the text and optional hint for the composer's text element, type 1, and moves them through
 * a Parcel. The Parcel constructor starts from a null content, then reads content and hint in the
 * same order writeToParcel writes them; the getters expose both values read-only.
 */
package com.lorrenia.quasato.lofter.composer.text

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

class TextAttachment(private var content: String?, private var hint: String? = null) : ComposerAttachment() {

    //region parcel
    constructor(parcel: Parcel) : this(null) {
        this.content = parcel.readString()
        this.hint = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(hint)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getAttachmentType(): Int = 1

    fun getContent() = content
    fun getHint() = hint

    companion object CREATOR : Parcelable.Creator<TextAttachment> {
        override fun createFromParcel(parcel: Parcel): TextAttachment {
            return TextAttachment(parcel)
        }

        override fun newArray(size: Int): Array<TextAttachment?> {
            return arrayOfNulls(size)
        }
    }

    //endregion
}
