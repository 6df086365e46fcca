/*
 * An open ProductEntity subtype with no fields of its own, and the parent of FavoriteEntity. All
 * parcel data goes through the inherited Recordings code. Its CREATOR rebuilds only a
 * SharedEntity, so each subclass needs its own CREATOR to come back as itself.
 */
package com.lorrenia.quasato.profile.entity

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.Recordings

open class SharedEntity : ProductEntity {
    constructor()

    constructor(src: Recordings) : super(src)

    constructor(src: Parcel) : super(src)

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SharedEntity> =
            object : Parcelable.Creator<SharedEntity> {
                override fun createFromParcel(parcel: Parcel): SharedEntity {
                    return readEntity(parcel)
                }

                override fun newArray(size: Int): Array<SharedEntity?> {
                    return newEntities(size)
                }

                private fun readEntity(src: Parcel): SharedEntity {
                    return SharedEntity(src)
                }

                private fun newEntities(size: Int): Array<SharedEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
