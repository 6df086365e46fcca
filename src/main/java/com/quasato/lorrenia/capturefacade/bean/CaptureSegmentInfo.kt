/*
 * Stores one recorded clip: where its video is written, its start and end times in milliseconds,
 * the filter, face theme and speed chosen for it, and a ghost-picture path. As a data class, its
 * equals, hashCode and copy cover all seven fields. @JvmField exposes them to Java as plain
 * fields. Parceling writes the fields in declaration order, and the Parcel constructor reads them
 * back in that same order.
 */
package com.quasato.lorrenia.capturefacade.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 视频片段数据类
 */
data class CaptureSegmentInfo(
    /**
     * 视频存放的目录
     */
    @JvmField var videoOutputPath: String,
    /**
     * 开始时间
     */
    @JvmField var startTimeMs: Long,
    /**
     * 结束时间
     */
    @JvmField var endTimeMs: Long = 0,
    /**
     * Filter 的 ID
     */
    @JvmField var filterId: Int = 0,
    /**
     * 人脸游戏风格ID
     */
    @JvmField var faceThemeId: Int = 0,
    /**
     * 速度
     */
    @JvmField var speed: Int = 0,
    /**
     * 残影图片路径
     */
    @JvmField var ghostPicturePath: String
):Parcelable{
    /**
     * readString returns a nullable value, so the elvis fallback to "" keeps both path fields
     * non-null. Arguments are read in parameter order, matching writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: ""
    ) {
    }

    /**
     * The order here must stay the same as the argument order in the Parcel constructor: string,
     * two longs, three ints, string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoOutputPath)
        parcel.writeLong(startTimeMs)
        parcel.writeLong(endTimeMs)
        parcel.writeInt(filterId)
        parcel.writeInt(faceThemeId)
        parcel.writeInt(speed)
        parcel.writeString(ghostPicturePath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaptureSegmentInfo> {
        override fun createFromParcel(parcel: Parcel): CaptureSegmentInfo {
            return CaptureSegmentInfo(parcel)
        }

        override fun newArray(size: Int): Array<CaptureSegmentInfo?> {
            return arrayOfNulls(size)
        }
    }
}
