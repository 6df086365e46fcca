/*
 * Holds the title, link, cover, description and hashtag used to share a recording. Gson maps them
 * from JSON through the SerializedName keys, and the class is Parcelable so it can be passed
 * between components. recordId has no SerializedName, so Gson reads it under its own field name.
 */
package com.lorrenia.quasato.share.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ShareInfoModel(
        @field:SerializedName("shared_title")
        var shareTitle: String = "",
        @field:SerializedName("recording_h5_url")
        var shareLink: String = "",
        @field:SerializedName("shared_cover")
        var shareImageUrl: String = "",
        @field:SerializedName("shared_desc")
        var shareDescription: String = "",
        @field:SerializedName("hash_tag")
        var hashTag: String = "",
        var recordId: String = ""
) : Parcelable {
    /**
     * When the share campaign these texts belong to started (a recording can have several); not
     * parcelled.
     */
    @SerializedName("start_time")
    var startTime: Long? = null

    /**
     * Reads the six strings in the order writeToParcel writes them. Each property is a non-null
     * String, so the !! holds for any parcel produced by writeToParcel. startTime is not restored
     * and comes back null.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
    )

    override fun describeContents(): Int = 0
    /**
     * Inside with(dest) the Parcel is the receiver, so this@ShareInfoModel is needed to reach the
     * model's own properties. The write order must match the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(this@ShareInfoModel.shareTitle)
        writeString(this@ShareInfoModel.shareLink)
        writeString(this@ShareInfoModel.shareImageUrl)
        writeString(this@ShareInfoModel.shareDescription)
        writeString(this@ShareInfoModel.hashTag)
        writeString(this@ShareInfoModel.recordId)
    }

    companion object {
        /**
         * Static CREATOR field required by Android's Parcelable lookup.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShareInfoModel> {
            override fun createFromParcel(source: Parcel): ShareInfoModel = ShareInfoModel(source)

            override fun newArray(size: Int): Array<ShareInfoModel?> = arrayOfNulls(size)
        }
    }

}
