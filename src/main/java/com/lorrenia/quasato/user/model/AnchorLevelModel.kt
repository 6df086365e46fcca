/*
 * Holds an anchor's level, experience, icon links and PK limit as parsed from JSON, and copies
 * itself through a Parcel. The parcel constructor and writeToParcel share one fixed order that
 * differs from the declaration order, so the two lists must be edited together. String fields are
 * never null after unparceling, because each null read becomes an empty string.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * anchor level生实体
 */
open class AnchorLevelModel() : Parcelable {

    @JvmField
    @SerializedName("cur_level")
    var crtLevel: Int = 0

    @JvmField
    @SerializedName("level")
    var level: Int = 0

    /**
     * 等级图标的链接
     */
    @JvmField
    @SerializedName("level_icon")
    var levelIconUrl: String = ""

    /**
     * 当前经验值
     */
    @JvmField
    @SerializedName("cur_exp")
    var curExp: Long = 0

    /**
     * 今日获得的经验值
     */
    @JvmField
    @SerializedName("today_exp")
    var todayExp: Int = 0

    @JvmField
    @SerializedName("badge_icon")
    var avatarPendantUrl: String = ""

    @JvmField
    @SerializedName("acc_days")
    var accDays: Int = 0

    @JvmField
    @SerializedName("updated_at")
    var updatedAt: Long = 0

    /**
     * 每日经验值的上限
     */
    @JvmField
    @SerializedName("today_limit_exp")
    var limitExp: Int = 0

    /**
     * 下一等级需要的经验值
     */
    @JvmField
    @SerializedName("next_level_exp")
    var nextLevelExp: Long = 0

    /**
     * 是否开启了anchor等级
     */
    @JvmField
    @SerializedName("is_open_anchor_level")
    var isOpenAnchorLevel: Boolean = false

    /**
     * 图标链接
     */
    @JvmField
    @SerializedName("privilege_icon")
    var privilegeIconUrl: String = ""

    @JvmField
    @SerializedName("next_privilege_icon")
    var nextPrivilegeIconUrl: String = ""

    /**
     * Defaults to PK_BANNED (1), which remains when the JSON has no "pk_limit" key, since Gson
     * then keeps the value set by the no-argument constructor.
     */
    @JvmField
    @SerializedName("pk_limit")
    var pkLimit: Int = PkLimitConstants.PK_BANNED

    @JvmField
    var rewardExp: Int = 0

    /**
     * 是否满级 1表示满级
     */
    @JvmField
    @SerializedName("is_max_level")
    var isMaxLevel: Int = 0

    /**
     * Only the exact value 1 counts: isMaxLevel 1 gives true, while 0 or 2 gives false.
     */
    val isAnchorMaxLevel: Boolean
        get() = isMaxLevel == 1

    /**
     * 头像框信息
     */
    @JvmField
    @SerializedName("portrait_pendant_info")
    var portraitPendantInfo: PortraitPendantInfo? = null

    constructor(parcel: Parcel) : this() {
        crtLevel = parcel.readInt()
        level = parcel.readInt()
        curExp = parcel.readLong()
        todayExp = parcel.readInt()
        accDays = parcel.readInt()
        updatedAt = parcel.readLong()
        limitExp = parcel.readInt()
        nextLevelExp = parcel.readLong()
        // A non-zero byte means true, matching the 1 or 0 byte written for isOpenAnchorLevel.
        isOpenAnchorLevel = parcel.readByte() != 0.toByte()
        levelIconUrl = parcel.readString() ?: ""
        avatarPendantUrl = parcel.readString() ?: ""
        privilegeIconUrl = parcel.readString() ?: ""
        nextPrivilegeIconUrl = parcel.readString() ?: ""
        rewardExp = parcel.readInt()
        // Read with PortraitPendantInfo's class loader; a null written by writeParcelable comes
        // back as null.
        portraitPendantInfo = parcel.readParcelable(PortraitPendantInfo::class.java.classLoader)
        isMaxLevel = parcel.readInt()
        pkLimit = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(crtLevel)
        parcel.writeInt(level)
        parcel.writeLong(curExp)
        parcel.writeInt(todayExp)
        parcel.writeInt(accDays)
        parcel.writeLong(updatedAt)
        parcel.writeInt(limitExp)
        parcel.writeLong(nextLevelExp)
        parcel.writeByte(if (isOpenAnchorLevel) 1 else 0)
        parcel.writeString(levelIconUrl)
        parcel.writeString(avatarPendantUrl)
        parcel.writeString(privilegeIconUrl)
        parcel.writeString(nextPrivilegeIconUrl)
        parcel.writeInt(rewardExp)
        parcel.writeParcelable(portraitPendantInfo, flags)
        parcel.writeInt(isMaxLevel)
        parcel.writeInt(pkLimit)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnchorLevelModel> {
        override fun createFromParcel(parcel: Parcel): AnchorLevelModel {
            return AnchorLevelModel(parcel)
        }

        override fun newArray(size: Int): Array<AnchorLevelModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Plain vals in the companion of an interface, so Java code reads them through the Companion
     * object rather than as static constants.
     */
    interface PkLimitConstants {
        companion object {
            val PK_BANNED = 1
            val PK_SUPPORT = 2
        }
    }


}
