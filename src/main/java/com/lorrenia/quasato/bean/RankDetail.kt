/*
 * Groups a user, a Rank and a recording detail, each filled by Gson from its serialized key, and
 * passes them as a Parcelable. writeToParcel writes the three as nested parcelables in the order
 * user, rank, recordingDetail. The Parcel constructor reads them back in that same order, using
 * each class's own class loader. A null member is written as null and read back as null. The
 * nested Rank parcels its own isTop flag and title.
 */
package com.lorrenia.quasato.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.user.model.UserModel

/**
 * 排行榜详情
 */
class RankDetail() : Parcelable {
    @SerializedName("user")
    var user: UserModel? = null
    @SerializedName("rank")
    var rank: Rank? = null
    @SerializedName("recording_detail")
    var recordingDetail: Recordings? = null

    constructor(parcel: Parcel) : this() {
        user = parcel.readParcelable(UserModel::class.java.classLoader)
        rank = parcel.readParcelable(Rank::class.java.classLoader)
        recordingDetail = parcel.readParcelable(Recordings::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Passes the caller's write flags on to each nested object unchanged.
        parcel.writeParcelable(user, flags)
        parcel.writeParcelable(rank, flags)
        parcel.writeParcelable(recordingDetail, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes isTop as a byte, 1 or 0, before its title string, and reads any nonzero byte back as
     * true.
     */
    class Rank() : Parcelable {
        @SerializedName("is_top")
        var isTop = false
        @SerializedName("title")
        var title: String? = null

        constructor(parcel: Parcel) : this() {
            isTop = parcel.readByte() != 0.toByte()
            title = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeByte(if (isTop) 1 else 0)
            parcel.writeString(title)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Rank> {
            override fun createFromParcel(parcel: Parcel): Rank {
                return Rank(parcel)
            }

            override fun newArray(size: Int): Array<Rank?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<RankDetail> {
        override fun createFromParcel(parcel: Parcel): RankDetail {
            return RankDetail(parcel)
        }

        override fun newArray(size: Int): Array<RankDetail?> {
            return arrayOfNulls(size)
        }
    }
}
