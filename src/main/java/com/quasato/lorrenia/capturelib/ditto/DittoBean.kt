/*
 * Holds one ditto item, filled by Gson from the JSON keys in the annotations and passed between
 * Android components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them: string, video, topic, string, long. Changing either side means
 * changing the other.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.bean.tweet.VideoRespBean

data class DittoBean(

        @SerializedName("sm_id")
        val tweetId: String? = null,

        @SerializedName("video")
        val video: VideoRespBean? = null,

        @SerializedName("topic")
        val topic: TopicModel? = null,

        @SerializedName("subscript")
        val subscript: String? = null,

        @SerializedName("count")
        val count: Long = 0L
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString(),
            source.readParcelable<VideoRespBean>(VideoRespBean::class.java.classLoader),
            source.readParcelable<TopicModel>(TopicModel::class.java.classLoader),
            source.readString(),
            source.readLong()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(tweetId)
            // A null video or topic is written as null and read back as null, so optional fields
            // survive the round trip.
            writeParcelable(video, 0)
            writeParcelable(topic, 0)
            writeString(subscript)
            writeLong(count)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DittoBean> = object : Parcelable.Creator<DittoBean> {
            override fun createFromParcel(source: Parcel): DittoBean = DittoBean(source)
            // Serves the Parcelable framework when it needs a typed array; every slot starts out
            // null.
            override fun newArray(size: Int): Array<DittoBean?> = arrayOfNulls(size)
        }

    }
}
