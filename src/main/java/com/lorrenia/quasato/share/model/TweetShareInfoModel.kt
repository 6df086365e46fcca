/*
 * Holds the title, page link, cover, video link and hashtag for sharing a tweet. Gson fills it
 * from the SerializedName keys, and it is Parcelable for passing between screens. Every field is
 * nullable, so null parcel entries pass through without a non-null check.
 */
package com.lorrenia.quasato.share.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class TweetShareInfoModel(@field:SerializedName("shared_title")
                          var shareTitle: String? = null,
                          @field:SerializedName("h5_url")
                          var shareLink: String? = null,
                          @field:SerializedName("cover")
                          var shareImageUrl: String? = null,
                          @field:SerializedName("video_url")
                          var shareVideoUrl: String? = null,
                          @field:SerializedName("hash_tag")
                          var hashTag: String? = null) : Parcelable {

    /**
     * Reads the five strings in the order writeToParcel writes them. A null written for any field
     * is read back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareTitle)
        parcel.writeString(shareLink)
        parcel.writeString(shareImageUrl)
        parcel.writeString(shareVideoUrl)
        parcel.writeString(hashTag)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named creator class assigned to CREATOR below. createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls for the framework to fill.
     */
    class TweetShareCreator : Parcelable.Creator<TweetShareInfoModel> {
        override fun createFromParcel(parcel: Parcel): TweetShareInfoModel {
            return TweetShareInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<TweetShareInfoModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TweetShareInfoModel> = TweetShareCreator()
    }

}
