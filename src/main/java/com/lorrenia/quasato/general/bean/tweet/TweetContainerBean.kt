/*
 * Wraps a single tweet together with the id and type of the container it arrived in, as Gson reads
 * it from the "sm" key. The class is Parcelable so it can be passed between components. Its data
 * class equality compares all three fields, and the tweet part is compared through
 * TweetBean.equals, meaning only tweet id and type.
 */
package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Tweet container
 */
data class TweetContainerBean(
        @SerializedName("container_id")
        val containerId: String?,
        @SerializedName("container_type")
        val containerType: String?,
        @SerializedName("sm")
        val tweetBean: TweetBean?
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; the tweet may come back null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(TweetBean::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(containerId)
        parcel.writeString(containerType)
        // Delegates the nested tweet to TweetBean.writeToParcel, including any repost it carries.
        parcel.writeParcelable(tweetBean, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TweetContainerBean> {
        override fun createFromParcel(parcel: Parcel): TweetContainerBean {
            return TweetContainerBean(parcel)
        }

        override fun newArray(size: Int): Array<TweetContainerBean?> {
            return arrayOfNulls(size)
        }
    }
}
