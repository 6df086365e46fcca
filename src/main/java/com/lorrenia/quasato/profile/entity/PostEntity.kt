/*
 * A ProductEntity that adds two nullable strings, content and tag. It carries them through a
 * Parcel after the fields that Recordings writes, so the superclass data always comes first in the
 * stream.
 */
package com.lorrenia.quasato.profile.entity

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.Recordings

class PostEntity : ProductEntity {
    var content: String? = null
    var tag: String? = null

    constructor()

    /**
     * Copies only the Recordings fields, so content and tag stay null until they are set.
     */
    constructor(src: Recordings) : super(src)

    /**
     * Super has already read the Recordings fields here. Reading content and then tag must match
     * the write order in writeToParcel, or the two values swap or the read goes out of step.
     */
    constructor(src: Parcel) : super(src) {
        content = src.readString()
        tag = src.readString()
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        super.writeToParcel(parcel, i)
        parcel.writeString(content)
        parcel.writeString(tag)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostEntity> = object : Parcelable.Creator<PostEntity> {
            override fun createFromParcel(parcel: Parcel): PostEntity {
                return readEntity(parcel)
            }

            override fun newArray(size: Int): Array<PostEntity?> {
                return newEntities(size)
            }

            private fun readEntity(src: Parcel): PostEntity {
                return PostEntity(src)
            }

            private fun newEntities(size: Int): Array<PostEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
