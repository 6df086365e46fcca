/*
 * Describes a prop gift filled from a GatewayProto.Info message or restored from a Parcel.
 * writeToParcel and the Parcel constructor handle the long followed by two ints and a string in
 * the same order.
 */
package com.lorrenia.live.model

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.gateway.proto.GatewayProto

class PropInfo() : Parcelable {
    /**
     * Each numeric field stays -1 until parseProto or a parcel sets it.
     */
    var id: Long = -1       //礼物 ID
    var type: Int = -1       //礼物类型
    var count: Int = -1
    var iconUrl: String? = null    //礼物图标url

    /**
     * Maps the generic message fields onto prop fields: timestamp becomes id, type stays type,
     * status becomes count and message becomes iconUrl. Returns this for chaining.
     */
    fun parseProto(propInfo: GatewayProto.Info): PropInfo {
        id = propInfo.timestamp
        type = propInfo.type
        count = propInfo.status
        iconUrl = propInfo.message
        return this
    }

    /**
     * The read order must match writeToParcel, which writes a long, two ints and then a string.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        type = parcel.readInt()
        count = parcel.readInt()
        iconUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(type)
        parcel.writeInt(count)
        parcel.writeString(iconUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PropInfo> {
        override fun createFromParcel(parcel: Parcel): PropInfo {
            return PropInfo(parcel)
        }

        override fun newArray(size: Int): Array<PropInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "PropInfo(id=$id, type=$type, count=$count, iconUrl=$iconUrl)"
    }


}
