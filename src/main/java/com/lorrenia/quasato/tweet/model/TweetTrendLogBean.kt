/*
 * Holds a tweet's data-source logging fields, filled from JSON through the Gson names. The class
 * is passed between components as a Parcelable and flattened into request parameters by toParams.
 * The parcel constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.lorrenia.quasato.tweet.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TweetTrendLogBean(
        @SerializedName("data_source")
        val data_source: String?,
        @SerializedName("data_source_index")
        val index: String?,
        @SerializedName("data_grade")
        val data_grade: Int?,
        @SerializedName("r_info")
        val rInfo: String?,
        @SerializedName("data_topic_id")
        val topicId: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data_source)
        parcel.writeString(index)
        // writeValue pairs with readValue so that a null grade survives the round trip, which a
        // plain int write would not allow.
        parcel.writeValue(data_grade)
        parcel.writeString(rInfo)
        parcel.writeString(topicId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TweetTrendLogBean> {
        override fun createFromParcel(parcel: Parcel): TweetTrendLogBean {
            return TweetTrendLogBean(parcel)
        }

        override fun newArray(size: Int): Array<TweetTrendLogBean?> {
            return arrayOfNulls(size)
        }

        /**
         * Fills and returns the caller's own map. With null data, all five keys are still set,
         * each to null. The grade goes under adult_content rather than its JSON name data_grade.
         */
        fun toParams(map: MutableMap<String, Any?>, data: TweetTrendLogBean?): Map<String, Any?> {
            map["data_source"] = data?.data_source
            map["data_source_index"] = data?.index
            map["adult_content"] = data?.data_grade
            map["data_topic_id"] = data?.topicId
            map["r_info"] = data?.rInfo
            return map
        }

    }
}
