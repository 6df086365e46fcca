/*
 * A ProductEntity subtype with no fields of its own. It can be built empty, copied from a
 * Recordings, or read from a Parcel, and all parcel reading and writing is inherited from
 * Recordings. Its CREATOR makes Android rebuild a CollabEntity instead of a parent type.
 */
package com.lorrenia.quasato.profile.entity

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.Recordings

class CollabEntity : ProductEntity {
    constructor()

    constructor(src: Recordings) : super(src)

    constructor(src: Parcel) : super(src)

    companion object {

        // Android finds this by its name, and @JvmField makes it a static field.
        @JvmField
        val CREATOR: Parcelable.Creator<CollabEntity> =
            object : Parcelable.Creator<CollabEntity> {
                override fun createFromParcel(parcel: Parcel): CollabEntity {
                    return readEntity(parcel)
                }

                override fun newArray(size: Int): Array<CollabEntity?> {
                    return newEntities(size)
                }

                private fun readEntity(src: Parcel): CollabEntity {
                    return CollabEntity(src)
                }

                private fun newEntities(size: Int): Array<CollabEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
