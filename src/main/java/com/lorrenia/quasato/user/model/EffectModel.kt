/*
 * Describes one visual effect as six strings that Gson fills from JSON and that cross component
 * boundaries as a Parcelable. Every field is non-null and starts empty, and the parcel constructor
 * keeps that rule by turning any null it reads into an empty string. The constructor and
 * writeToParcel handle the fields in the same order, so the two have to change together.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 特效Model
 */
@Keep
class EffectModel() : Parcelable {

    /**
     * 特权ID
     */
    @JvmField
    @SerializedName("privilege_id")
    var privilegeId: String = ""

    /**
     * 贵族ID
     */
    @JvmField
    @SerializedName("noble_id")
    var nobleId: String = ""

    /**
     * 图片icon
     */
    @JvmField
    @SerializedName("icon_url")
    var iconUrl: String = ""

    /**
     * rgb背景色
     */
    @JvmField
    @SerializedName("color")
    var color: String = ""

    /**
     * 图片url
     */
    @JvmField
    @SerializedName("img")
    var img: String = ""

    /**
     * 高亮背景色
     */
    @JvmField
    @SerializedName("highlightColor")
    var highlightColor: String = ""

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads in the same order writeToParcel writes; a null written for any field, for example from
     * Java code, comes back as an empty string.
     */
    constructor(parcel: Parcel) : this() {
        privilegeId = parcel.readString() ?: ""
        nobleId = parcel.readString() ?: ""
        iconUrl = parcel.readString() ?: ""
        color = parcel.readString() ?: ""
        img = parcel.readString() ?: ""
        highlightColor = parcel.readString() ?: ""
    }

    /**
     * Writing privilegeId, nobleId, iconUrl, color, img and then highlightColor fixes the parcel
     * layout.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(privilegeId)
        parcel.writeString(nobleId)
        parcel.writeString(iconUrl)
        parcel.writeString(color)
        parcel.writeString(img)
        parcel.writeString(highlightColor)
    }

    /**
     * Creates each instance through the parcel constructor, and newArray gives an array of nulls
     * of the requested size.
     */
    class EffectCreator : Parcelable.Creator<EffectModel> {
        override fun createFromParcel(parcel: Parcel): EffectModel {
            return EffectModel(parcel)
        }

        override fun newArray(size: Int): Array<EffectModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Must stay a static field named CREATOR for Android to unparcel this class.
     */
    companion object {
        @JvmField
        val CREATOR = EffectCreator()
    }
}
