/*
 * Holds one topic parsed by Gson from JSON and lets it be written to and rebuilt from an Android
 * Parcel. A Parcel keeps no field names, so the Parcel constructor and writeToParcel must handle
 * all eleven values in the same order and with the same types. CREATOR rebuilds instances through
 * that constructor.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * page and pos have no SerializedName, so Gson matches them by their own names. Unlike the other
 * fields they are var, so they can be set after parsing.
 */
data class TopicModel(@JvmField
                      @SerializedName("topic_id")
                      val topicId: String?,
                      @JvmField
                      @SerializedName("description")
                      val description: String?,
                      @JvmField
                      @SerializedName("name")
                      val name: String?,
                      @JvmField
                      @SerializedName("origin")
                      val origin: String?,
                      @JvmField
                      @SerializedName("link")
                      val actionUrl: String?,
                      @JvmField
                      @SerializedName("popularity")
                      val popNum: Long,
                      @JvmField
                      @SerializedName("cover_img")
                      val coverUrl: String?,
                      @JvmField
                      @SerializedName("post_num")
                      val hotNum: Int,
                      @JvmField
                      @SerializedName("list_type")
                      val listType: Int = 0,
                      var page: Int,
                      var pos: Int
) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them. Each readString result may be
     * null, which fits the nullable String fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()) {
    }

    /**
     * This write order is the layout the reading constructor expects. Adding or moving a field
     * means changing that constructor the same way, or every later value lands in the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(topicId)
        parcel.writeString(description)
        parcel.writeString(name)
        parcel.writeString(origin)
        parcel.writeString(actionUrl)
        parcel.writeLong(popNum)
        parcel.writeString(coverUrl)
        parcel.writeInt(hotNum)
        parcel.writeInt(listType)
        parcel.writeInt(page)
        parcel.writeInt(pos)
    }

    /**
     * Nothing here writes file descriptors, so there are no content flags to report.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopicModel> = object : Parcelable.Creator<TopicModel> {
            override fun createFromParcel(source: Parcel): TopicModel {
                return TopicModel(source)
            }

            // Gives the Parcel framework an all-null array of the requested size to fill.
            override fun newArray(size: Int): Array<TopicModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
