/*
 * Bundles the content handed to a share action (optional text fields plus an extra Bundle) and
 * makes it Parcelable. isEmpty reports whether any piece has been set. EXTRA_KEY_FILES_PATH names
 * a key meant for use inside extra.
 */
package com.lorrenia.quasato.share.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class ShareParams(
        @JvmField var title: String? = null,
        @JvmField var link: String? = "",
        @JvmField var imageUrl: String? = "",
        @JvmField var videoUrl: String? = "",
        @JvmField var content: String? = null,
        @JvmField var hashTag: String? = "",
        @JvmField var extra: Bundle? = null
) : Parcelable {
    /**
     * All fields are nullable, so nulls round-trip as written. The six strings and then the Bundle
     * must be read in writeToParcel's order.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readBundle()
    )

    override fun describeContents(): Int = 0
    /**
     * Inside with(dest) the Parcel is the receiver, hence the this@ShareParams qualifiers. Any
     * field added here must also be read at the same position in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(this@ShareParams.title)
        writeString(this@ShareParams.link)
        writeString(this@ShareParams.imageUrl)
        writeString(this@ShareParams.videoUrl)
        writeString(this@ShareParams.content)
        writeString(this@ShareParams.hashTag)
        writeBundle(this@ShareParams.extra)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShareParams> {
            override fun createFromParcel(source: Parcel): ShareParams = ShareParams(source)

            override fun newArray(size: Int): Array<ShareParams?> = arrayOfNulls(size)
        }

        /**
         * Key string for an entry in the extra Bundle. This class only defines it and never reads
         * it.
         */
        @JvmField
        val EXTRA_KEY_FILES_PATH: String = "extra_key_files_path"
    }

    /**
     * True only when every string is null or empty and extra is null. ShareParams() with its null
     * and empty-string defaults is empty, but any non-null extra, even an empty Bundle, makes it
     * non-empty.
     */
    val isEmpty
        get() = TextUtils.isEmpty(title) && TextUtils.isEmpty(link)
                && TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(videoUrl)
                && TextUtils.isEmpty(content) && TextUtils.isEmpty(hashTag)
                && extra == null
}
