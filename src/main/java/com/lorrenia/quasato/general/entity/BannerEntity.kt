/*
 * Moves a section's BannerBean list through a Parcel: writeToParcel writes only the list, and the
 * Parcel constructor, reached through CREATOR, reads it back with BannerBean.CREATOR.
 */
package com.lorrenia.quasato.general.entity

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.BannerBean

/**
 * The banners section of a mixed list.
 */
class BannerEntity : SubListEntity<BannerBean> {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BannerEntity> = object : Parcelable.Creator<BannerEntity> {
            override fun createFromParcel(source: Parcel): BannerEntity = BannerEntity(source)
            override fun newArray(size: Int): Array<BannerEntity?> = arrayOfNulls(size)
        }
    }

    constructor() : super()

    constructor(source: Parcel) : this() {
        // Reads in the same order and type that writeToParcel wrote; a list written as null comes
        // back null.
        list = source.createTypedArrayList(BannerBean.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(list)
    }
}
