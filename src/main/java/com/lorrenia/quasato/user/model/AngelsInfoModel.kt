/*
 * Pairs a user id with a profile image link, both nullable, read from JSON by Gson and passed
 * through a Parcel. The parcel constructor reads the two strings in the order writeToParcel writes
 * them, userId first, so swapping either side alone would cross the values.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AngelsInfoModel(
    @JvmField
    @SerializedName("user_id")
    var userId: String?,
    @JvmField
    @SerializedName("profile_image")
    var profileImage: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(profileImage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AngelsInfoModel> {
        override fun createFromParcel(parcel: Parcel): AngelsInfoModel {
            return AngelsInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<AngelsInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
