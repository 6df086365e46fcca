/*
 * Carries a list of TabBean items across Parcel boundaries, using the list inherited from
 * SubListEntity. writeToParcel writes only that typed list, and the Parcel constructor reads it
 * back with TabBean.CREATOR, so both sides must change together. @Keep preserves the class under
 * code shrinking.
 */
package com.lorrenia.quasato.general.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.lorrenia.quasato.general.bean.TabBean

@Keep
class TabEntity : SubListEntity<TabBean> {

    companion object {
        // Creates TabEntity instances
        @JvmField
        val CREATOR: Parcelable.Creator<TabEntity> = object : Parcelable.Creator<TabEntity> {
            override fun createFromParcel(src: Parcel): TabEntity {
                return TabEntity(src)
            }

            override fun newArray(size: Int): Array<TabEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor() : super()

    constructor(src: Parcel) : this() {
        list = src.createTypedArrayList(TabBean.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(list)
    }
}
