package com.lorrenia.live.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

/**
 * 直播间显示当前主播的礼物前3
 */
class LiveCurrentTopGiftBean : UserModel {
    /**
     * Holds integer role values that are parceled after the data the superclass writes.
     */
    @SerializedName("roles")
    val roles = arrayListOf<Int>()

    constructor() : super()

    /**
     * The superclass must read its fields first, so roles are read from where writeToParcel
     * appended them.
     */
    constructor(parcel: Parcel) : super(parcel) {
        parcel.readList(this.roles as MutableList<Any?>, ArrayList::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeList(this.roles as List<Any?>)
    }

    /**
     * The creator is declared with a nullable type, but createFromParcel always returns a new
     * instance.
     */
    companion object CREATOR : Parcelable.Creator<LiveCurrentTopGiftBean?> {
        override fun createFromParcel(parcel: Parcel): LiveCurrentTopGiftBean? {
            return LiveCurrentTopGiftBean(parcel)
        }

        override fun newArray(size: Int): Array<LiveCurrentTopGiftBean?> {
            return arrayOfNulls(size)
        }
    }

}
