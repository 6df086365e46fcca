/*
 * Carries a lucky-gift box id and rebate, filled from a GatewayProto.Stats message or restored
 * from a Parcel. sourceType is not set by parseProto. It keeps NORMAL_GIFT_TYPE unless a caller
 * changes it, and it travels only through the parcel.
 */
package com.lorrenia.live.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.gateway.proto.GatewayProto

/**
 * 幸运礼物详情
 *
 */
@SuppressLint("ParcelCreator")
class LuckyBoxInfo() : Parcelable {
    /**
     * Stays -1 until parseProto or a parcel sets it.
     */
    var boxId: Int = -1
    var rebate: Int = -1       //幸运礼物返集豆
    var sourceType: Int = NORMAL_GIFT_TYPE

    /**
     * Copies the message's count into boxId and its total into rebate. Returning this lets the
     * call be chained after the constructor.
     */
    fun parseProto(luckyBoxInfo: GatewayProto.Stats): LuckyBoxInfo {
        boxId = luckyBoxInfo.count
        rebate = luckyBoxInfo.total
        return this
    }

    /**
     * Reads the three ints in the same order that writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        boxId = parcel.readInt()
        rebate = parcel.readInt()
        sourceType = parcel.readInt()
    }

    /**
     * Leaves sourceType out of the text.
     */
    override fun toString(): String {
        return "LuckyBoxInfo(boxId=$boxId, rebate=$rebate)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(boxId)
        parcel.writeInt(rebate)
        parcel.writeInt(sourceType)
    }

    override fun describeContents(): Int {
        return 0
    }


    object CREATOR : Parcelable.Creator<LuckyBoxInfo> {
        override fun createFromParcel(parcel: Parcel): LuckyBoxInfo {
            return LuckyBoxInfo(parcel)
        }

        override fun newArray(size: Int): Array<LuckyBoxInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LuckyBoxInfo> = object : Parcelable.Creator<LuckyBoxInfo> {
            override fun createFromParcel(parcel: Parcel): LuckyBoxInfo = LuckyBoxInfo(parcel)
            override fun newArray(size: Int): Array<LuckyBoxInfo?> = arrayOfNulls(size)
        }

        //普通礼物透传数据
        const val NORMAL_GIFT_TYPE = 1
        //道具礼物透传数据
        const val PROP_GIFT_TYPE = 2
    }
}
