/*
 * Holds a ranking title, a daily flag and a remaining time, and passes them as a Parcelable in the
 * order title, isDaily, leftTime.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable

import com.lorrenia.framework.utils.ext.readBoolean
import com.lorrenia.framework.utils.ext.writeBoolean

/**
 * 排行榜title bean
 */
class RankTitleBean(
        var title: String? = null,
        var isDaily: Boolean = false,
        var leftTime: Long? = null
) : Parcelable {

    /**
     * Kotlin evaluates these arguments left to right, which matches the write order. A leftTime
     * that was null is read back as 0, never as null, because readLong always yields a value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readBoolean(),
            parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeBoolean(isDaily)
        // always written, since the reading side always reads a long
        parcel.writeLong(leftTime ?: 0L)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RankTitleBean> {
        override fun createFromParcel(parcel: Parcel): RankTitleBean {
            return RankTitleBean(parcel)
        }

        override fun newArray(size: Int): Array<RankTitleBean?> {
            return arrayOfNulls(size)
        }
    }
}
