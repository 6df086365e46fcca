/*
 * Holds a rank, a score and a joined flag, which Gson fills from the JSON keys named in
 * SerializedName. The bean also passes between components as a Parcelable.
 */
package com.lorrenia.quasato.general.pendant

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PendantActivityBean : Parcelable {

    @JvmField
    @SerializedName("rank")
    var rank = 0

    @JvmField
    @SerializedName("score")
    var score = 0

    @JvmField
    @SerializedName("has_joined")
    var hasJoined = false

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable lookup
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<PendantActivityBean> {

        override fun createFromParcel(parcel: Parcel): PendantActivityBean {
            return PendantActivityBean(parcel)
        }

        override fun newArray(size: Int): Array<PendantActivityBean?> {
            return arrayOfNulls(size)
        }
    }

    constructor()

    /**
     * Reads the fields in exactly the order writeToParcel writes them: rank, score, then the flag
     * as one byte. Any nonzero byte counts as true.
     */
    constructor(parcel: Parcel) : this() {
        rank = parcel.readInt()
        score = parcel.readInt()
        hasJoined = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(rank)
        parcel.writeInt(score)
        parcel.writeByte(if (hasJoined) 1.toByte() else 0.toByte())
    }

    override fun describeContents(): Int {
        return 0
    }
}
