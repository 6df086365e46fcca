/*
 * Pairs a shop icon URL with a shop link, mapped from the JSON keys icon_url and shop_url and
 * passed between components as a Parcelable.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ShopInfoModel(
        @JvmField
        @SerializedName("icon_url")
        var iconUrl: String?,
        @JvmField
        @SerializedName("shop_url")
        var shopUrl: String?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(iconUrl)
        dest.writeString(shopUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads iconUrl and then shopUrl, the same order writeToParcel uses. CREATOR calls this
     * constructor to rebuild the object.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    companion object CREATOR : Parcelable.Creator<ShopInfoModel> {
        override fun createFromParcel(parcel: Parcel): ShopInfoModel {
            return ShopInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<ShopInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
