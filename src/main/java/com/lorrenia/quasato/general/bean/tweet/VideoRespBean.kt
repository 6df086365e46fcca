/*
 * Holds a tweet's video data, with fields mapped to snake_case JSON keys through Gson's
 * SerializedName, and carries it between Android components as a Parcelable. Width and height are
 * stored raw and nullable, and getters replace missing or non-positive values with defaults. The
 * cover's size falls back to the video's size. Each parcel constructor must read fields in exactly
 * the order its writeToParcel writes them, and nested media entries are restored through
 * MediaRespBean.CREATOR.
 */
package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.BgmSongBean

data class VideoRespBean(
    @field:SerializedName("width")
    var _width: Int?,
    @field:SerializedName("height")
    var _height: Int?,
    @field:SerializedName("content_type")
    val contentType: String?,
    @field:SerializedName("cover_url")
    var coverUrl: String?,
    @field:SerializedName("cover")
    var cover: VideoCoverBean?,
    @field:SerializedName("media_url")
    val mediaUrl: String?,
    @field:SerializedName("duration")
    val duration: Int?,
    @field:SerializedName("bgm")
    val bgm: BgmSongBean?,
    @field:SerializedName("source")
    val source: String?,
    @field:SerializedName("layout")
    val layout: String?,
    @field:SerializedName("medias")
    val medias: List<MediaRespBean>?,
) : Parcelable {
    /**
     * Falls back to 480 when the raw width is null, zero or negative. For example, _width = 0
     * gives 480 and _width = 720 gives 720.
     */
    val width: Int
        get() = _width?.takeIf { it > 0 } ?: 480
    val height: Int
        get() = _height?.takeIf { it > 0 } ?: 270
    /**
     * Uses the cover's width only when it is positive, otherwise the resolved video width. With no
     * cover and _width null, the result is 480.
     */
    val coverWidth: Int
        get() = cover?.width?.takeIf { it > 0 } ?: width
    val coverHeight: Int
        get() = cover?.height?.takeIf { it > 0 } ?: height
    /**
     * Exact, case-sensitive string match, so a null source is never a shoot.
     */
    val isShoot: Boolean
        get() = source == SOURCE_SHOOT
    val isFullScreen: Boolean
        get() = layout == LAYOUT_FULL_SCREEN

    /**
     * Reads in the same order writeToParcel writes. readValue brings back nulls for the boxed
     * Ints, and as? Int turns anything else into null rather than throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(VideoCoverBean::class.java.classLoader),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(BgmSongBean::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(MediaRespBean.CREATOR)
    )

    /**
     * Nullable Ints go through writeValue so null survives the round trip. A plain writeInt could
     * not represent a missing value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(_width)
        parcel.writeValue(_height)
        parcel.writeString(contentType)
        parcel.writeString(coverUrl)
        parcel.writeParcelable(cover, flags)
        parcel.writeString(mediaUrl)
        parcel.writeValue(duration)
        parcel.writeParcelable(bgm, flags)
        parcel.writeString(source)
        parcel.writeString(layout)
        // Read back with createTypedArrayList(MediaRespBean.CREATOR), so element type and order
        // must stay in step.
        parcel.writeTypedList(medias)
    }

    override fun describeContents(): Int {
        return 0
    }

    class VideoRespBeanCreator : Parcelable.Creator<VideoRespBean> {
        override fun createFromParcel(parcel: Parcel): VideoRespBean {
            return VideoRespBean(parcel)
        }

        override fun newArray(size: Int): Array<VideoRespBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One media variant of the video. Its width and height are non-null and have no fallback
     * getters.
     */
    data class MediaRespBean(
        @field:SerializedName("bit_rate")
        val bitrate: Long,
        @field:SerializedName("media_url")
        val mediaUrl: String?,
        @field:SerializedName("width")
        val _width: Int,
        @field:SerializedName("height")
        val _height: Int,
        @field:SerializedName("type")
        val type: String?,
    ) : Parcelable {
        val isMultirate: Boolean
            get() = type == "multirate"
        val isWatermark: Boolean
            get() = type == "watermark"

        /**
         * Must mirror writeToParcel exactly: long, string, int, int, string.
         */
        constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(bitrate)
            parcel.writeString(mediaUrl)
            parcel.writeInt(_width)
            parcel.writeInt(_height)
            parcel.writeString(type)
        }

        override fun describeContents(): Int {
            return 0
        }

        class MediaRespBeanCreator : Parcelable.Creator<MediaRespBean> {
            override fun createFromParcel(parcel: Parcel): MediaRespBean {
                return MediaRespBean(parcel)
            }

            override fun newArray(size: Int): Array<MediaRespBean?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR = MediaRespBeanCreator()
        }
    }

    companion object {
        /**
         * Compared against source and layout with exact equality, so the spelling must match the
         * JSON values.
         */
        const val SOURCE_SHOOT = "shoot"
        const val SOURCE_ALBUM = "album"
        const val LAYOUT_FULL_SCREEN = "full_screen"
        @JvmField
        val CREATOR = VideoRespBeanCreator()
    }
}
