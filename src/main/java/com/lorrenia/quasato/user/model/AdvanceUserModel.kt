/*
 * Extends RelationshipUserModel with profile, earnings and decoration fields that Gson fills from
 * JSON and that travel as a Parcel. The parcel constructor lets the parent read its fields first,
 * then reads this class's fields; writeToParcel writes in the same order, so any new field must go
 * into both at the same position. Formatted number strings are derived on each access, and
 * eighteenPlusType stays outside both JSON and the parcel.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.readBoolean
import com.lorrenia.framework.utils.ext.writeBoolean

/**
 * 进阶用户信息
 */
@Keep
open class AdvanceUserModel : RelationshipUserModel {

    @JvmField
    @SerializedName("email")
    var email: String? = ""

    @JvmField
    @SerializedName("gender")
    var gender: Int = 0

    @JvmField
    @SerializedName("birthday")
    var birthday: String? = ""

    @JvmField
    @SerializedName("is_age_invisible")
    var isAgeInVisible: Boolean = false

    @JvmField
    @SerializedName("signature")
    var signature: String? = ""

    @JvmField
    @SerializedName("starlight")
    var starlight: Long = 0

    /**
     * Gson also accepts the key "send_gold" for this field; if a payload has both keys, the one
     * that comes last wins.
     */
    @JvmField
    @SerializedName(value = "wealth", alternate = ["send_gold"])
    var wealth: Long = 0

    @JvmField
    @SerializedName("is_show_decoration")
    var isShowDecoration: Boolean = false

    @JvmField
    @SerializedName("decoration_id")
    var decorationId: Int = 0

    /**
     * Recomputed on each read through StringUtils.formatNum and never stored or parceled.
     */
    val starlightStr: String
        get() = StringUtils.formatNum(starlight)

    val wealthStr: String
        get() = StringUtils.formatNum(wealth)

    @JvmField
    @SerializedName("rank_num")
    var rankNum: Int = 0

    @JvmField
    @SerializedName("anchor_level_info")
    var anchorLevelModel: AnchorLevelModel? = null

    @JvmField
    @Transient
    var eighteenPlusType: Int? = 2

    constructor()

    constructor(parcel: Parcel) : super(parcel) {
        email = parcel.readString()
        gender = parcel.readInt()
        birthday = parcel.readString()
        isAgeInVisible = parcel.readBoolean()
        signature = parcel.readString()
        starlight = parcel.readLong()
        wealth = parcel.readLong()
        // Read as a raw byte, non-zero meaning true, to match the 1 or 0 written by writeToParcel;
        // isAgeInVisible instead uses the readBoolean/writeBoolean extension pair.
        isShowDecoration = parcel.readByte() != 0.toByte()
        decorationId = parcel.readInt()
        rankNum = parcel.readInt()
        anchorLevelModel = parcel.readParcelable(AnchorLevelModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)

        parcel.writeString(email)
        parcel.writeInt(gender)
        parcel.writeString(birthday)
        parcel.writeBoolean(isAgeInVisible)
        parcel.writeString(signature)
        parcel.writeLong(starlight)
        parcel.writeLong(wealth)
        parcel.writeByte(if (isShowDecoration) 1 else 0)
        parcel.writeInt(decorationId)
        parcel.writeInt(rankNum)
        parcel.writeParcelable(anchorLevelModel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "${super.toString()}AdvanceUserModel(email=$email, gender=$gender, birthday=$birthday, signature=$signature, starlight=$starlight, wealth=$wealth, isShowDecoration=$isShowDecoration, decorationId=$decorationId, rankNum=$rankNum, anchorLevelModel=$anchorLevelModel)"
    }

    companion object CREATOR : Parcelable.Creator<AdvanceUserModel> {
        override fun createFromParcel(parcel: Parcel): AdvanceUserModel {
            return AdvanceUserModel(parcel)
        }

        override fun newArray(size: Int): Array<AdvanceUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
