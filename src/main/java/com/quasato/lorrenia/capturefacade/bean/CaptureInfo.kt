/*
 * Holds the working state of one capture session. This state is a files directory, type and
 * businessType, a CaptureVideoInfo with its segment list, and a CapturePictureInfo with its
 * picture items. The companion object changes a given CaptureInfo. addSegment appends a segment
 * that starts where the last one ended, setLastSegmentEndTime closes it, and removeLastSegment and
 * clearSegments delete segment files and drop the entries. Path helpers build timestamped file
 * names inside a directory and return null when that directory cannot be ensured. Parceling writes
 * and reads the fields in one fixed order.
 */
package com.quasato.lorrenia.capturefacade.bean

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.ext.CollectionUtils
import java.io.File

class CaptureInfo(
    var filesDir: String? = null,
    var type: Int = 1,
    var businessType: Int = 1
) : Parcelable {
    /**
     * Built once from the constructor's filesDir and businessType, so assigning filesDir later
     * does not change the directory held by videoInfo or pictureInfo.
     */
    var videoInfo = CaptureVideoInfo(filesDir, businessType)
        private set
    var pictureInfo = CapturePictureInfo(filesDir)
        private set

    var currentIndex = -1

    val segmentPaths: List<String>
        get() {
            val paths = ArrayList<String>();
            videoInfo.segments.forEach {
                paths.add(it.videoOutputPath)
            }
            return paths
        }

    /**
     * Only businessType 1 counts as audio; createAudioPath also gives .wav for 1 and .mp4 for 2.
     */
    val isAudio: Boolean
        get() = businessType == 1

    val totalDuration: Long
        get() {
            // Returns the largest endTimeMs, or 0 when there are no segments; for example,
            // segments ending at 3000 and 5000 give 5000.
            return videoInfo.segments.fold(0L) { acc, segment -> maxOf(acc, segment.endTimeMs) }
        }

    companion object CREATOR : Parcelable.Creator<CaptureInfo> {
        /**
         * The directory is checked or created first, so an unusable dir gives null for any
         * businessType, and a businessType other than 1 or 2 also gives null.
         */
        fun createAudioPath(dir: String?, businessType: Int): String? {
            if (!ensureDirectory(dir)) {
                return null
            }

            if (businessType == 1) {
                return File(dir, "audio_" + System.currentTimeMillis() + "_origin.wav").absolutePath
            } else if (businessType == 2) {
                return File(dir, "audio_" + System.currentTimeMillis() + "_origin.mp4").absolutePath
            }
            return null
        }

        fun createOriginVideoPath(dir: String?): String? {
            // Names depend on currentTimeMillis, so two calls within the same millisecond return
            // the same path.
            return if (ensureDirectory(dir)) File(dir, "video_" + System.currentTimeMillis() + "_origin.mp4").absolutePath else null
        }

        fun createVideoPath(dir: String?): String? {
            return if (ensureDirectory(dir)) File(dir, "video_" + System.currentTimeMillis() + ".mp4").absolutePath else null
        }

        fun createOriginPicturePath(dir: String?): String? {
            return if (ensureDirectory(dir)) File(dir, "picture_" + System.currentTimeMillis() + "_origin.jpg").absolutePath else null
        }

        fun createPicturePath(dir: String?): String? {
            return if (ensureDirectory(dir)) File(dir, "picture_" + System.currentTimeMillis() + ".jpg").absolutePath else null
        }

        /**
         * Null or empty gives false, and an existing directory gives true. Otherwise the result of
         * FileUtils2.ensureDirectory decides, including when a plain file sits at that path.
         */
        private fun ensureDirectory(dir: String?): Boolean {
            if (dir.isNullOrEmpty()) {
                return false
            }

            val fileDir = File(dir)
            if (fileDir.exists() && fileDir.isDirectory) {
                return true
            }

            return FileUtils2.ensureDirectory(fileDir)
        }

        fun addSegment(captureInfo: CaptureInfo, speed: Int) {
            // A null filesDir throws here. A missing directory is not created, unlike in the path
            // helpers, and no segment is added in that case.
            val fileDir = File(captureInfo.filesDir!!)
            if (fileDir.exists() && fileDir.isDirectory) {
                // The new segment starts at the previous segment's endTimeMs; for example, after a
                // segment ending at 4000 the next one starts at 4000, and the first one starts at
                // 0.
                val startTime =
                    if (captureInfo.videoInfo.segments.isEmpty()) 0L else captureInfo.videoInfo.segments.last().endTimeMs
                val segment = CaptureSegmentInfo(File(
                    fileDir, "segment_" + System.currentTimeMillis() + ".mp4"
                ).absolutePath, startTime, speed = speed, ghostPicturePath = File(
                    fileDir, "segment_ghost_pic_" + System.currentTimeMillis() + ".jpg"
                ).absolutePath)
                captureInfo.videoInfo.segments.add(segment)
            }
        }

        /**
         * The item is added even when the directory cannot be ensured, and in that case both of
         * its paths are null.
         */
        fun addPicture(captureInfo: CaptureInfo, needClear: Boolean) {
            if (needClear) {
                captureInfo.pictureInfo.items.clear()
            }
            val item = CapturePictureItemInfo(
                createOriginPicturePath(captureInfo.filesDir), createPicturePath(captureInfo.filesDir)
            )
            captureInfo.pictureInfo.items.add(item)
        }

        fun setLastSegmentEndTime(captureInfo: CaptureInfo, segmentEndTimeMs: Long) {
            // Does nothing when there are no segments, so it must follow addSegment.
            if (captureInfo.videoInfo.segments.isNotEmpty()) {
                captureInfo.videoInfo.segments.last().endTimeMs = segmentEndTimeMs
            }
        }

        fun removeLastSegment(captureInfo: CaptureInfo) {
            if (!CollectionUtils.isEmpty(captureInfo.videoInfo.segments)) {
                val segment = captureInfo.videoInfo.segments.last()
                // The file is deleted only if the path is non-empty and names an existing file,
                // but the segment entry is removed in any case.
                if (!segment.videoOutputPath.isEmpty() && FileUtils2.isFile(
                        segment.videoOutputPath
                    )
                ) {
                    FileUtils2.deleteFile(segment.videoOutputPath)
                }
                captureInfo.videoInfo.segments.remove(segment)
            }
        }

        fun clearSegments(captureInfo: CaptureInfo) {
            if (!CollectionUtils.isEmpty(captureInfo.videoInfo.segments)) {
                // Unlike removeLastSegment, this deletes every videoOutputPath without checking
                // first whether it is a file.
                captureInfo.videoInfo.segments.forEach { segment ->
                    FileUtils2.deleteFile(segment.videoOutputPath)
                }
                captureInfo.videoInfo.segments.clear()
            }
        }

        override fun createFromParcel(parcel: Parcel): CaptureInfo {
            return CaptureInfo(parcel)
        }

        override fun newArray(size: Int): Array<CaptureInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The primary constructor first builds fresh videoInfo and pictureInfo from filesDir, and the
     * parceled copies then replace them; the read order mirrors writeToParcel below.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readInt(), parcel.readInt()
    ) {
        videoInfo = parcel.readParcelable(CaptureVideoInfo::class.java.classLoader)!!
        pictureInfo = parcel.readParcelable(CapturePictureInfo::class.java.classLoader)!!
        currentIndex = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filesDir)
        parcel.writeInt(type)
        parcel.writeInt(businessType)
        parcel.writeParcelable(videoInfo, flags)
        parcel.writeParcelable(pictureInfo, flags)
        parcel.writeInt(currentIndex)
    }

    override fun describeContents(): Int {
        return 0
    }

}
