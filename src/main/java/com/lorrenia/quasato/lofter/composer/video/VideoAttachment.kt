/*
 * Holds the videos chosen for a post as a composer attachment of type 4 and moves them through a
 * Parcel. The attachment writes its list with writeTypedList. Each Item writes its fields in a
 * fixed order, and the Item Parcel constructor reads them back in that same order. CREATOR objects
 * exist at both levels, so the outer Parcel constructor can hand Item.CREATOR to readTypedList.
 */
package com.lorrenia.quasato.lofter.composer.video

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachment

class VideoAttachment() : ComposerAttachment() {
    override fun getAttachmentType(): Int = 4

    /**
     * Created on first access. The Parcel constructor fills this list in place because the
     * property itself is read-only.
     */
    val videoList by lazy { mutableListOf<Item>() }

    data class Item(
        /**
         * 视频本地路径
         */
        @JvmField var videoPath: String? = null,
        /**
         * 视频总时长
         */
        @JvmField var videoDurationInMillis: Long = 0,
        /**
         * 视频宽度
         */
        @JvmField var videoWidth: Int = -1,
        /**
         * 视频高度
         */
        @JvmField var videoHeight: Int = -1,
        /**
         * 播放源img
         */
        @JvmField var videoSource: String? = null,
        /**
         * 封面本地路径
         */
        @JvmField var coverPath: String? = null,
        /**
         * 音乐id，没有则传null
         */
        @JvmField var bgmId: Long? = null,
    ) : Parcelable {
        /**
         * These two fields are declared outside the primary constructor, so the data class's
         * equals, hashCode, toString and copy leave them out. They are parceled after bgmId.
         */
        var secondaryBgmId: Long? = null
        var secondaryPath: String? = null

        /**
         * Reads must mirror writeToParcel: first the seven values for the primary constructor,
         * then the two secondary fields. readValue yields a Long or null, so a missing bgmId stays
         * null instead of becoming 0.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long
        ) {
            secondaryBgmId = parcel.readValue(Long::class.java.classLoader) as? Long
            secondaryPath = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(videoPath)
            parcel.writeLong(videoDurationInMillis)
            parcel.writeInt(videoWidth)
            parcel.writeInt(videoHeight)
            parcel.writeString(videoSource)
            parcel.writeString(coverPath)
            // writeValue records the value's type along with it, which lets a null Long be written
            // and read back as null.
            parcel.writeValue(bgmId)
            parcel.writeValue(secondaryBgmId)
            parcel.writeString(secondaryPath)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = VideoItemCreator()
        }


        class VideoItemCreator : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(parcel)
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(p: Parcel) : this() {
        p.readTypedList(videoList, Item.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(videoList)
    }

    override fun describeContents() = 0

    class VideoAttachmentCreator : Parcelable.Creator<VideoAttachment> {
        override fun createFromParcel(source: Parcel) = VideoAttachment(source)
        override fun newArray(size: Int): Array<out VideoAttachment?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = VideoAttachmentCreator()
    }
}
