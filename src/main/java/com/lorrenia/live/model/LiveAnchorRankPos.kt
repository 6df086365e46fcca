/*
 * Holds an anchor's rank position text, a jump target and a flag for how much of the ranking to
 * show. Gson maps it from JSON, and it is Parcelable so it can be passed between Android
 * components. The parcel constructor and writeToParcel must use the same field order.
 */
package com.lorrenia.live.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.ext.readBoolean
import com.lorrenia.framework.utils.ext.writeBoolean

data class LiveAnchorRankPos(
        @SerializedName("rank_pos") var rankPos: String,
        @SerializedName("jump_target") var jumpTarget: String,
        @SerializedName("is_show_detail_pos") var isShowDetailPos: Boolean//是否需要展示全部的榜单  true展示全部  false 展示前3名
): Parcelable {
    /**
     * Reads two strings and then a boolean, in the order writeToParcel writes them; changing the
     * order in only one place shifts every later value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readBoolean()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rankPos)
        parcel.writeString(jumpTarget)
        parcel.writeBoolean(isShowDetailPos)
    }

    /**
     * Returning 0 means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator by the name CREATOR when rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<LiveAnchorRankPos> {
        override fun createFromParcel(parcel: Parcel): LiveAnchorRankPos {
            return LiveAnchorRankPos(parcel)
        }

        override fun newArray(size: Int): Array<LiveAnchorRankPos?> {
            return arrayOfNulls(size)
        }
    }
}
