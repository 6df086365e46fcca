/*
 * Carries a verification type and description, read by Gson from the keys type and desc, and
 * passed through a Parcel with the type first.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VerifiedInfoModel(
        @SerializedName("type")
        @JvmField
        var verifiedType: Int?,
        @SerializedName("desc")
        @JvmField
        var verifiedDesc: String?
) : Parcelable {

    /**
     * readValue returns the boxed Int or the null that writeValue stored, and as? turns any other
     * result into null instead of throwing.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(verifiedType)
        parcel.writeString(verifiedDesc)
    }

    override fun describeContents(): Int {
        return 0
    }

    class VerifiedInfoModelCreator : Parcelable.Creator<VerifiedInfoModel> {
        override fun createFromParcel(parcel: Parcel): VerifiedInfoModel {
            return VerifiedInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<VerifiedInfoModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = VerifiedInfoModelCreator()
    }
}
