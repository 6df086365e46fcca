/*
 * Carries one entry of a more-actions list (a label, an int icon and an int type code) and makes
 * it Parcelable so it can be put in an Intent or Bundle. The companion holds the type codes and
 * the CREATOR that Android uses to rebuild instances through the nested creator class.
 */
package com.lorrenia.quasato.share.model

import android.os.Parcel
import android.os.Parcelable

class PlayDetailMoreModel(var typeName: String, var icon: Int, var type: Int) : Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them. typeName is a non-null String,
     * so a parcel written by writeToParcel always satisfies the !! here.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(typeName)
        parcel.writeInt(icon)
        parcel.writeInt(type)
    }

    /**
     * No file descriptors are parcelled, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Fourteen codes, 0 through 13. Nothing in this class checks that type holds one of them.
         */
        const val TYPE_FAVORE = 0
        const val TYPE_FAVORED = 1
        const val TYPE_REPORT = 2
        const val TYPE_UNLIKE = 3
        const val TYPE_PIN = 4
        const val TYPE_PINED = 5
        const val TYPE_CHANGE_PHOTO = 6
        const val TYPE_COMMENT = 7
        const val TYPE_BAN_COMMENT = 8
        const val TYPE_DELETE = 9
        const val TYPE_PUBLIC = 10
        const val TYPE_PRIVATE = 11
        const val TYPE_DOWNLOAD = 12
        const val TYPE_COPY_LINK = 13

        @JvmField
        val CREATOR: Parcelable.Creator<PlayDetailMoreModel> = PlayDetailMoreCreator()
    }

    class PlayDetailMoreCreator : Parcelable.Creator<PlayDetailMoreModel> {
        override fun createFromParcel(parcel: Parcel): PlayDetailMoreModel {
            return PlayDetailMoreModel(parcel)
        }

        override fun newArray(size: Int): Array<PlayDetailMoreModel?> {
            return arrayOfNulls(size)
        }
    }
}
