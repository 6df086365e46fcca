/*
 * Holds a user's profile, filled by Gson from the JSON keys shown and carried between Android
 * components as a Parcelable. The parcel constructor reads values in exactly the order
 * writeToParcel writes them, so the two must always change together, and subclasses such as
 * LiveConnectUserModel append their own values after this sequence. Most nested models start as
 * fresh empty instances instead of null, and reading from a parcel keeps them non-null. The
 * companion exposes the creator, whose helpers read verification and pendant details from a
 * UserModel.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming the class, whose fields Gson reaches by
 * reflection.
 */
@Keep
open class BaseUserModel() : Parcelable {
    /**
     * JvmField exposes each property as a plain Java field without getters or setters; userID is
     * also the only value that equals and hashCode look at.
     */
    @JvmField
    @SerializedName("id")
    var userID: String? = null
    @JvmField
    @SerializedName("im_user_id")
    var imUserID: String? = null
    @JvmField
    @SerializedName("stage_name")
    var stageName: String? = ""
    @JvmField
    @SerializedName("profile_image")
    var avatar: String? = ""
    @JvmField
    @SerializedName("has_profile_image")
    var hasAvatar: Boolean = false
    @JvmField
    @SerializedName("user_level")
    var userLevel: Int = 0
    @JvmField
    @SerializedName("is_vip")
    var isVip: Boolean = false
    @JvmField
    @SerializedName("is_noble")
    var isNoble: Boolean = false
    @JvmField
    @SerializedName("is_noble_visiable")
    var isNobleVisiable: Boolean = false
    /**
     * Non-null with a default instance, so callers can read it without a null check even when the
     * JSON omits noble_privilege.
     */
    @JvmField
    @SerializedName("noble_privilege")
    var nobleUserModel: NobleUserModel = NobleUserModel()
    @JvmField
    @SerializedName("name_high")
    var userNameColorModel: UserNameColorModel = UserNameColorModel()
    @JvmField
    @SerializedName("vip_level")
    var vipLevel: Int = 0
    @JvmField
    @SerializedName("marital_status")
    var maritalStatus: Int = 0
    @JvmField
    @SerializedName("is_verified")
    var isVerified: Boolean = false
    @JvmField
    @SerializedName("v_info")
    var verifiedInfo: VerifiedInfoModel? = null
    @JvmField
    @SerializedName("portrait_pendant_info")
    var portraitPendantInfo: PortraitPendantInfo? = null
    @JvmField
    @SerializedName("card")
    var cardInfo: CardInfoModel = CardInfoModel()
    /**
     * Nullable and defaulting to true; writeValue and readValue keep a null through the parcel,
     * which a plain byte flag could not.
     */
    @JvmField
    @SerializedName("anonymous")
    var anonymous: Boolean? = true
    @JvmField
    @SerializedName("im_token")
    var imToken: String? = null
    @JvmField
    @SerializedName("nv_type")
    var nvType: Int = 0

    /**
     * Maps verifiedType 2 to red and 1 to blue. Any other value, or no verifiedInfo, leaves both
     * flags false. Read from verifiedInfo on each call, as Gson fills it after the constructor.
     */
    var isRedVerify = false
        get() = verifiedInfo?.verifiedType == 2
    var isBlueVerify = false
        get() = verifiedInfo?.verifiedType == 1

    /**
     * Only nvType 1 counts as adult; 0, 2, 3 or any other value give false.
     */
    fun isAdult(): Boolean {
        return nvType == NV_TYPE_EIGHTEEN_PLUS
    }

    /**
     * Booleans come back as bytes where any nonzero value means true, matching the 1 or 0 that
     * writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        userID = parcel.readString()
        imUserID = parcel.readString()
        stageName = parcel.readString()
        avatar = parcel.readString()
        hasAvatar = parcel.readByte() != 0.toByte()
        userLevel = parcel.readInt()
        isVip = parcel.readByte() != 0.toByte()
        isNoble = parcel.readByte() != 0.toByte()
        isNobleVisiable = parcel.readByte() != 0.toByte()
        // A null parcelable is replaced with a new empty model so the non-null property types
        // hold; verifiedInfo and portraitPendantInfo below stay nullable and get no such fallback.
        nobleUserModel = parcel.readParcelable(NobleUserModel::class.java.classLoader) ?: NobleUserModel()
        userNameColorModel = parcel.readParcelable(UserNameColorModel::class.java.classLoader) ?: UserNameColorModel()
        vipLevel = parcel.readInt()
        maritalStatus = parcel.readInt()
        isVerified = parcel.readByte() != 0.toByte()
        verifiedInfo = parcel.readParcelable(VerifiedInfoModel::class.java.classLoader)
        portraitPendantInfo = parcel.readParcelable(PortraitPendantInfo::class.java.classLoader)
        cardInfo = parcel.readParcelable(CardInfoModel::class.java.classLoader) ?: CardInfoModel()
        // The as? cast leaves anonymous null when the stored value is null or not a Boolean.
        anonymous = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        imToken = parcel.readString()
        nvType = parcel.readInt()
        // These two bytes must be read so the parcel position lands after the pair writeToParcel
        // appends, where a subclass's own values begin.
        isRedVerify = parcel.readByte() != 0.toByte()
        isBlueVerify = parcel.readByte() != 0.toByte()
    }

    /**
     * Equal when the other object is a UserModel with the same userID; two null IDs also compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserModel) return false

        return this.userID == other.userID
    }

    /**
     * Consistent with equals, since both use userID alone; a null ID hashes to 0.
     */
    override fun hashCode(): Int = userID?.hashCode() ?: 0

    /**
     * Prints only a subset of the fields, so two different profiles can produce the same text.
     */
    override fun toString(): String {
        return "BaseUserModel(userID=$userID, imUserID=$imUserID, stageName=$stageName, avatar=$avatar, hasAvatar=$hasAvatar, userLevel=$userLevel, isVip=$isVip, vipLevel=$vipLevel, maritalStatus=$maritalStatus, verifiedInfo=$verifiedInfo, portraitPendantInfo=$portraitPendantInfo)"
    }

    /**
     * Order here is the parcel format; inserting or moving a write means the same change in the
     * parcel constructor and in every subclass that reads after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userID)
        parcel.writeString(imUserID)
        parcel.writeString(stageName)
        parcel.writeString(avatar)
        parcel.writeByte(if (hasAvatar) 1 else 0)
        parcel.writeInt(userLevel)
        parcel.writeByte(if (isVip) 1 else 0)
        parcel.writeByte(if (isNoble) 1 else 0)
        parcel.writeByte(if (isNobleVisiable) 1 else 0)
        parcel.writeParcelable(nobleUserModel, flags)
        parcel.writeParcelable(userNameColorModel, flags)
        parcel.writeInt(vipLevel)
        parcel.writeInt(maritalStatus)
        parcel.writeByte(if (isVerified) 1 else 0)
        parcel.writeParcelable(verifiedInfo, flags)
        parcel.writeParcelable(portraitPendantInfo, flags)
        parcel.writeParcelable(cardInfo, flags)
        parcel.writeValue(anonymous)
        parcel.writeString(imToken)
        parcel.writeInt(nvType)
        // The flags are written through their getters, so they reflect verifiedInfo at the moment
        // of writing: type 2 writes 1 then 0.
        parcel.writeByte(if (isRedVerify) 1 else 0)
        parcel.writeByte(if (isBlueVerify) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val NV_TYPE_EIGHTEEN_PLUS = 1 //成人
        const val NV_TYPE_EIGHTEEN_MINUS = 2 //未成年
        const val NV_TYPE_EIGHTEEN_TEST = 3

        /**
         * JvmField turns CREATOR into the static field Android looks up when it rebuilds a
         * Parcelable.
         */
        @JvmField
        val CREATOR = BaseUserCreator()

        // Most callers reach the creator's helper through the class itself.
        fun getAdultContentLogType(grade: Int?): Int = CREATOR.getAdultContentLogType(grade)
    }

    class BaseUserCreator : Parcelable.Creator<BaseUserModel> {

        /**
         * Returns 0 when the bean, its verifiedInfo or its type is missing.
         */
        fun getVerifiedType(bean: UserModel?): Int {
            return bean?.verifiedInfo?.verifiedType ?: 0
        }

        fun getPendantType(bean: UserModel?): Int {
            return bean?.portraitPendantInfo?.type ?: 0
        }

        /**
         * Falls back to an empty string, so callers need no null check before using the URL.
         */
        fun getPendantUrl(bean: UserModel?): String {
            return bean?.portraitPendantInfo?.url ?: ""
        }

        /**
         * Passes the grade through unchanged; null becomes 0.
         */
        fun getAdultContentLogType(grade: Int?): Int {
            return grade ?: 0
        }

        /**
         * Always builds a BaseUserModel, so a subclass needs its own CREATOR to come back as
         * itself.
         */
        override fun createFromParcel(source: Parcel): BaseUserModel {
            return BaseUserModel(source)
        }

        override fun newArray(size: Int): Array<BaseUserModel?> {
            return arrayOfNulls(size)
        }

    }
}
