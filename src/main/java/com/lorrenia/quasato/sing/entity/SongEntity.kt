/*
 * Carries a callback string and a list of SongBean items across an Android Parcel. writeToParcel
 * writes the callback first and then the typed list. The Parcel constructor reads them back in
 * that same order, and CREATOR rebuilds instances through that constructor.
 */
package com.lorrenia.quasato.sing.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import com.lorrenia.quasato.general.entity.SubListEntity
import com.lorrenia.quasato.sing.bean.SongBean

@Keep
class SongEntity() : SubListEntity<SongBean>() {
    @JvmField
    var callback: String? = null

    /**
     * Reads must follow the write order in writeToParcel, or the parcel is misread.
     */
    constructor(src: Parcel) : this() {
        callback = src.readString()
        list = src.createTypedArrayList(SongBean.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(callback)
        dest.writeTypedList(list)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SongEntity> = object : Parcelable.Creator<SongEntity> {
            override fun createFromParcel(source: Parcel): SongEntity {
                return SongEntity(source)
            }

            override fun newArray(size: Int): Array<SongEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
