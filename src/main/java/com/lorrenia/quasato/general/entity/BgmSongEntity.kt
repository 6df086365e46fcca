/*
 * Carries a list of BgmSongBean items across Parcel boundaries, using the list inherited from
 * SubListEntity. writeToParcel writes only that list as a typed list, and the Parcel constructor
 * rebuilds it with BgmSongBean.CREATOR. bgmId is not written, so it comes back null after
 * unparcelling.
 */
package com.lorrenia.quasato.general.entity

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.BgmSongBean

class BgmSongEntity : SubListEntity<BgmSongBean> {

    var bgmId: String? = null

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<BgmSongEntity> = object : Parcelable.Creator<BgmSongEntity> {
            override fun createFromParcel(source: Parcel): BgmSongEntity = BgmSongEntity(source)
            override fun newArray(size: Int): Array<BgmSongEntity?> = arrayOfNulls(size)
        }
    }

    constructor() : super()

    constructor(source: Parcel) : this() {
        list = source.createTypedArrayList(BgmSongBean.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(list)
    }
}
