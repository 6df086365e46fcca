/*
 * Parcels a section's LabelBean list and nothing else: writeToParcel stores it as a typed list,
 * and CREATOR rebuilds the entity through the Parcel constructor, which reads it back with
 * LabelBean.CREATOR.
 */
package com.lorrenia.quasato.general.entity

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.LabelBean

/**
 * The labels section of a mixed list.
 */
class LabelEntity : SubListEntity<LabelBean> {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LabelEntity> = object : Parcelable.Creator<LabelEntity> {
            override fun createFromParcel(source: Parcel): LabelEntity = LabelEntity(source)
            override fun newArray(size: Int): Array<LabelEntity?> = arrayOfNulls(size)
        }
    }

    constructor() : super()

    constructor(source: Parcel) : this() {
        list = source.createTypedArrayList(LabelBean.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(list)
    }
}
