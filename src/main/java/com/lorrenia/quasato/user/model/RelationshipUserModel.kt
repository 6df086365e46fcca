/*
 * Extends BaseUserModel with the current user's relationship to another user: follow, block and
 * chat flags plus a recommendation reason. Parceling is layered: the superclass part is written
 * and read first, then these four values, so the parcel constructor and writeToParcel must keep
 * the same order.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 关注/屏蔽关系的用户模型
 */
@Keep
open class RelationshipUserModel : BaseUserModel {

    constructor() : super()

    /**
     * super(parcel) consumes the base fields before these reads, mirroring the super.writeToParcel
     * call that runs first when writing.
     */
    constructor(parcel: Parcel) : super(parcel) {
        isFollowed = parcel.readByte() != 0.toByte()
        isBlocked = parcel.readByte() != 0.toByte()
        isChatEnable = parcel.readByte() != 0.toByte()
        recommendReason = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeByte(if (isFollowed) 1 else 0)
        parcel.writeByte(if (this.isBlocked) 1 else 0)
        parcel.writeByte(if (isChatEnable) 1 else 0)
        parcel.writeString(recommendReason)
    }

    override fun describeContents(): Int {
        return 0
    }

    //当前登录用户是否已关注此用户
    @JvmField
    @SerializedName("is_follow")
    var isFollowed = false

    //当前登录用户是否已屏蔽此用户
    @JvmField
    @SerializedName("is_block")
    var isBlocked = false

    //是否允许与当前登录用户私聊
    @JvmField
    @SerializedName("chat_enable")
    var isChatEnable = false

    /**
     * Defaults to an empty string, but a null read from the parcel or JSON can still replace it.
     */
    @JvmField
    @SerializedName("recommend_reason")
    var recommendReason: String? = ""

    override fun toString(): String {
        return "${super.toString()}RelationshipUserModel(isFollowed=$isFollowed, isBlocked=$isBlocked, isChatEnable=$isChatEnable, recommendReason=$recommendReason)"
    }

    companion object CREATOR : Parcelable.Creator<RelationshipUserModel> {
        override fun createFromParcel(parcel: Parcel): RelationshipUserModel {
            return RelationshipUserModel(parcel)
        }

        override fun newArray(size: Int): Array<RelationshipUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
