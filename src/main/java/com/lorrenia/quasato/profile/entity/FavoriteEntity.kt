/*
 * A SharedEntity subtype with no fields of its own. Like its parents, it can be built empty,
 * copied from a Recordings, or read from a Parcel through the inherited Recordings code. It has
 * its own CREATOR so that a parcelled FavoriteEntity comes back as a FavoriteEntity and not as a
 * SharedEntity.
 */
package com.lorrenia.quasato.profile.entity

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.Recordings

class FavoriteEntity : SharedEntity {
    constructor()

    constructor(src: Recordings) : super(src)

    constructor(src: Parcel) : super(src)

    companion object {

        // Android finds this by its name, and @JvmField makes it a static field.
        @JvmField
        val CREATOR: Parcelable.Creator<FavoriteEntity> =
            object : Parcelable.Creator<FavoriteEntity> {
                override fun createFromParcel(parcel: Parcel): FavoriteEntity {
                    return readEntity(parcel)
                }

                override fun newArray(size: Int): Array<FavoriteEntity?> {
                    return newEntities(size)
                }

                private fun readEntity(src: Parcel): FavoriteEntity {
                    return FavoriteEntity(src)
                }

                private fun newEntities(size: Int): Array<FavoriteEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
