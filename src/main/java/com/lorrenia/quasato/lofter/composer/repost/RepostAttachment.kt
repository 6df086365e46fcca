/*
 * Carries a repost's image URL, title, body text, source URL and source name as a composer
 * attachment that can be sent through a Parcel. The Parcel constructor reads the five strings in
 * the same order writeToParcel writes them, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.lorrenia.quasato.lofter.composer.repost

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

class RepostAttachment : ComposerAttachment {
    var imageUrl: String? = null
    var title: String? = null
    var content: String? = null
    var sourceUrl: String? = null
    var sourceName: String? = null

    constructor() : super()

    //region parcel
    constructor(parcel: Parcel) : this() {
        imageUrl = parcel.readString()
        title = parcel.readString()
        content = parcel.readString()
        sourceUrl = parcel.readString()
        sourceName = parcel.readString()

    }

    /**
     * Type code 5 matches the value RepostElementProvider and RepostElementView return from
     * getType.
     */
    override fun getAttachmentType(): Int = 5

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrl)
        dest.writeString(title)
        dest.writeString(content)
        dest.writeString(sourceUrl)
        dest.writeString(sourceName)
    }


    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RepostAttachment> {
        override fun createFromParcel(parcel: Parcel): RepostAttachment {
            return RepostAttachment(parcel)
        }

        override fun newArray(size: Int): Array<RepostAttachment?> {
            return arrayOfNulls(size)
        }
    }
    //endregion
}
