/*
 * Carries what is to be published, either a list of photo paths or one video path, across Parcel
 * boundaries. The parcel constructor reads fields in the same order writeToParcel writes them:
 * photos, video, timestamp, type, flags, duration. The two must change together. Equality and hash
 * depend only on photos and video.
 */
package com.lorrenia.recorderinterfacelib.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import java.io.File

/**
 * 发布的媒体信息, 可以是图片或者是视频
 */
class PublishMediaBean(private val photos: MutableList<String>?, val video: String?) : Parcelable {


    /**
     * Not written to the parcel; the parcel constructor recomputes it through the primary
     * constructor. It is checked once, so a file deleted later still reads as existing.
     */
    val videoExists = !TextUtils.isEmpty(video) && File(video!!).exists()
    /** A video was picked (a photo set has no video). */
    fun isVideo(): Boolean = !TextUtils.isEmpty(video)

    var timestamp: Long = 0L
        private set
    var type: Int = 0
        private set
    var flags: Int = 0
        private set
    /**
     * There is no setter, so only the parcel constructor sets it; otherwise it stays 0.
     */
    private var duration: Long = 0

    constructor(parcel: Parcel) : this(
            parcel.createStringArrayList(),
            parcel.readString()) {
        timestamp = parcel.readLong()
        type = parcel.readInt()
        flags = parcel.readInt()
        duration = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(photos)
        parcel.writeString(video)
        parcel.writeLong(timestamp)
        parcel.writeInt(type)
        // this.flags is the bean's field; the bare flags parameter holds the Parcelable write
        // flags.
        parcel.writeInt(this.flags)
        parcel.writeLong(duration)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PublishMediaBean) return false

        if (photos != other.photos) return false
        if (video != other.video) return false

        return true
    }

    override fun hashCode(): Int {
        // A null photos or video hashes to 0 through Kotlin's nullable hashCode, matching equals,
        // where two nulls are equal.
        var result = photos.hashCode()
        result = 31 * result + video.hashCode()
        return result
    }

    override fun toString(): String {
        return "PublishMediaBean(photos=$photos, video=$video)"
    }

    companion object CREATOR : Parcelable.Creator<PublishMediaBean> {
        override fun createFromParcel(parcel: Parcel): PublishMediaBean {
            return PublishMediaBean(parcel)
        }

        override fun newArray(size: Int): Array<PublishMediaBean?> {
            return arrayOfNulls(size)
        }
    }

}
