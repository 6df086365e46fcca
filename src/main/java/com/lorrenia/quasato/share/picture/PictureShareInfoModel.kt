/*
 * Holds the title, link, cover image, description and hash tag of a picture share, which Gson
 * fills from the serialized name on each field, plus an imageID that has no such annotation, so
 * Gson matches it by its field name. It travels between Android components as a Parcelable.
 * writeToParcel writes the six strings in a fixed order, and the Parcel constructor reads them
 * back in that same order through the primary constructor. Equality and hashing cover all six
 * fields, nulls included.
 */
package com.lorrenia.quasato.share.picture

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class PictureShareInfoModel(
    @field:SerializedName("shared_title")
    var shareTitle: String? = null,
    @field:SerializedName("image_h5_url")
    var shareLink: String? = null,
    @field:SerializedName("image_cover")
    var shareImageUrl: String? = null
    ,
    @field:SerializedName("shared_desc")
    var shareDescription: String? = null,
    @field:SerializedName("hash_tag")
    var hashTag: String? = null
    , var imageID: String? = null
) : Parcelable {

    /**
     * The parcel holds only strings, so no special contents are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        // Two models are equal only when every field matches, and two nulls count as a match.
        return if (this === other) true else other is PictureShareInfoModel
            && shareTitle == other.shareTitle
            && shareLink == other.shareLink
            && shareImageUrl == other.shareImageUrl
            && shareDescription == other.shareDescription
            && hashTag == other.hashTag
            && imageID == other.imageID
    }

    override fun hashCode(): Int {
        // A null field adds 0, and each step multiplies by 31 before adding the next field. For
        // example, if only shareTitle is set, the result is its hash times 31 to the fifth,
        // wrapping on Int overflow.
        var result = shareTitle?.hashCode() ?: 0
        result = 31 * result + (shareLink?.hashCode() ?: 0)
        result = 31 * result + (shareImageUrl?.hashCode() ?: 0)
        result = 31 * result + (shareDescription?.hashCode() ?: 0)
        result = 31 * result + (hashTag?.hashCode() ?: 0)
        result = 31 * result + (imageID?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PictureShareInfoModel(shareTitle=$shareTitle, shareLink=$shareLink, shareImageUrl=$shareImageUrl, shareDescription=$shareDescription, hashTag=$hashTag, imageID=$imageID)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This write order must match the read order in the Parcel constructor; moving a field in
        // only one place would swap values between fields.
        parcel.writeString(this.shareTitle)
        parcel.writeString(this.shareLink)
        parcel.writeString(this.shareImageUrl)
        parcel.writeString(this.shareDescription)
        parcel.writeString(this.hashTag)
        parcel.writeString(this.imageID)
    }

    /**
     * Reads the six strings in the order writeToParcel wrote them, and a null that was written
     * comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PictureShareInfoModel> {
            override fun createFromParcel(parcel: Parcel): PictureShareInfoModel {
                return PictureShareInfoModel(parcel)
            }

            // Every slot starts as null for the caller to fill.
            override fun newArray(size: Int): Array<PictureShareInfoModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
