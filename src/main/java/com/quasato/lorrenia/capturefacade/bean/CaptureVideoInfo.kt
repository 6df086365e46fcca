/*
 * Collects everything about one recorded video: audio track, background music, draft and output
 * paths, duration, cover, size, title and the ordered list of recorded segments. Building it from
 * a files directory and business type fills in the audio, draft and output paths through
 * CaptureInfo helpers. The other fields start empty and are set later. Parceling writes filesDir
 * and businessType first, then the rest. The Parcel constructor passes those two values to the
 * primary constructor, which runs the helpers again, and then overwrites the helper-built values
 * with the parceled ones.
 */
package com.quasato.lorrenia.capturefacade.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 视频数据类
 */
class CaptureVideoInfo(
    filesDir: String?,
    businessType: Int
) : Parcelable {
    /**
     * 附带的音轨信息
     */
    var audioModel: CaptureAudioModel? = CaptureAudioModel(CaptureInfo.createAudioPath(filesDir, businessType))

    /**
     * 附带的背景音乐信息
     */
    var bgmModel: CaptureAudioModel? = CaptureAudioModel(null as String?)

    /**
     * 草稿路径
     */
    var draftPath: String? = CaptureInfo.createOriginVideoPath(filesDir)

    /**
     * 视频合成路径
     */
    var outputPath: String? = CaptureInfo.createVideoPath(filesDir)

    /**
     * 视频的时长
     */
    var durationMs: Long = 0

    /**
     * 视频封面
     */
    var cover: CaptureVideoCoverModel? = null

    /**
     * 视频 的 宽
     */
    var width: Int = 0

    /**
     * 视频 的 高
     */
    var height: Int = 0

    /**
     * 视频标题
     */
    var title: String? = null

    /**
     * 每个短视频片段
     */
    var segments: ArrayList<CaptureSegmentInfo> = arrayListOf()

    /**
     * 音视频文件夹
     */
    var filesDir: String? = filesDir

    /**
     * 燃视频类型
     */
    private var businessType: Int = businessType

    /**
     * The first two reads must be filesDir and businessType, because they become the primary
     * constructor's arguments. Every read after that replaces a default set by the primary
     * constructor.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readInt()) {
        audioModel = parcel.readParcelable(CaptureAudioModel::class.java.classLoader)
        bgmModel = parcel.readParcelable(CaptureAudioModel::class.java.classLoader)
        draftPath = parcel.readString()
        outputPath = parcel.readString()
        durationMs = parcel.readLong()
        cover = parcel.readParcelable(CaptureVideoCoverModel::class.java.classLoader)
        width = parcel.readInt()
        height = parcel.readInt()
        title = parcel.readString()
        // A fresh empty list is handed to readTypedList, which fills it with the parceled
        // segments.
        segments = ArrayList()
        parcel.readTypedList(segments, CaptureSegmentInfo.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // These two values go first because the Parcel constructor consumes them before it reads
        // anything else.
        parcel.writeString(filesDir)
        parcel.writeInt(businessType)
        parcel.writeParcelable(audioModel, flags)
        parcel.writeParcelable(bgmModel, flags)
        parcel.writeString(draftPath)
        parcel.writeString(outputPath)
        parcel.writeLong(durationMs)
        parcel.writeParcelable(cover, flags)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(title)
        parcel.writeTypedList(segments)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaptureVideoInfo> {
        override fun createFromParcel(parcel: Parcel): CaptureVideoInfo {
            return CaptureVideoInfo(parcel)
        }

        override fun newArray(size: Int): Array<CaptureVideoInfo?> {
            return arrayOfNulls(size)
        }
    }
}
