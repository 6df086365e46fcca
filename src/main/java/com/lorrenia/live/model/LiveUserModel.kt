/*
 * Holds a live-room user record filled from JSON by Gson through the serialized names, on top of
 * AdvanceUserModel. The profileImage, nickName and getUid accessors prefer avatar, stageName and
 * userID when those are non-empty, and otherwise fall back to this class's own portrait, nick and
 * uid. Parceling writes the base model's fields first and then this class's six fields, and the
 * Parcel constructor reads them back in that same order.
 */
package com.lorrenia.live.model

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.AdvanceUserModel

@Keep
class LiveUserModel : AdvanceUserModel {
    @JvmField
    @SerializedName("uid")
    var uid = ""

    @JvmField
    @SerializedName("nick")
    var nick: String? = null

    @JvmField
    @SerializedName("portrait")
    var portrait: String? = null

    @JvmField
    @SerializedName("is_pking")
    var isPking = 0

    @JvmField
    @SerializedName("live_id")
    var liveId: String? = null

    @JvmField
    @SerializedName("pk_rating")
    var pkRating: LivePkRating? = null

    /**
     * TextUtils.isEmpty treats both null and "" as empty. An empty avatar therefore falls through
     * to portrait, which may itself be null.
     */
    val profileImage: String?
        get() = if (!TextUtils.isEmpty(avatar)) avatar else portrait

    val nickName: String?
        get() = if (!TextUtils.isEmpty(stageName)) stageName else nick

    /**
     * For example, a userID of "" with a uid of "42" returns "42".
     */
    fun getUid(): String? = if (!TextUtils.isEmpty(userID)) userID else uid

    /**
     * Returns -1 whenever the verifiedInfo chain yields null.
     */
    fun getVerifiedType(): Int = verifiedInfo?.verifiedType ?: -1

    override fun describeContents() = 0

    /**
     * The write order must mirror the Parcel constructor exactly, with super first, because the
     * constructor's super(parcel) call consumes the base fields before the fields below are read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(this.uid)
        parcel.writeString(this.nick)
        parcel.writeString(this.portrait)
        parcel.writeInt(this.isPking)
        parcel.writeString(this.liveId)
        parcel.writeParcelable(this.pkRating, flags)
    }

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        this.uid = parcel.readString()
        this.nick = parcel.readString()
        this.portrait = parcel.readString()
        this.isPking = parcel.readInt()
        this.liveId = parcel.readString()
        // Passes LivePkRating's class loader so the nested Parcelable can be resolved when it is
        // rebuilt.
        this.pkRating = parcel.readParcelable(LivePkRating::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<LiveUserModel> {
        override fun createFromParcel(parcel: Parcel): LiveUserModel {
            return LiveUserModel(parcel)
        }

        override fun newArray(size: Int): Array<LiveUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
