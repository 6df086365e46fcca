/*
 * Collects helpers for the capture flow. They convert dp to pixels, map a content Uri to a file
 * path, format seconds as clock text, and read a video file's track format, duration and display
 * size. Two more prepare directories for recordings and captures. The video readers open a fresh
 * MediaExtractor or MediaMetadataRetriever on each call and release it in finally. On failure they
 * return null, -1, 0 or (0, 0) instead of throwing.
 */
package com.quasato.lorrenia.capturelib.util

import android.content.ContentResolver
import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.DisplayMetrics

import com.lorrenia.framework.App
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.quasato.media.MediaFileUtils
import com.lorrenia.quasato.media.MediaHelper

import java.io.File
import java.io.IOException

object MediaUtils {

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive input: 10dp at density
     * 2.75 gives 27.5 + 0.5, which becomes 28.
     */
    fun dpToPx(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * If the query returns null, the Uri's own path is used. Otherwise the DATA column of the
     * first row is read. If that column is missing or the cursor is empty, getString throws, the
     * exception is swallowed, and null is returned.
     */
    fun getPathFromUri(contentResolver: ContentResolver, contentURI: Uri): String? {
        var result: String? = null
        val cursor = contentResolver.query(contentURI, null, null, null, null)
        if (cursor == null) {
            result = contentURI.path
        } else {
            cursor.moveToFirst()
            val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            try {
                result = cursor.getString(idx)
            } catch (ex: Exception) {

            } finally {
                cursor.close()
            }
        }
        return result
    }

    /**
     * Read from the application resources on every access, so a density change is picked up.
     */
    val displayMetrics: DisplayMetrics
        get() = App.INSTANCE.resources.displayMetrics

    fun dpToPx(dp: Int): Int {
        return (dp * displayMetrics.density + 0.5f).toInt()
    }


    /** 将s转换成 mm:ss string **/
    fun formatDuration(duration: Long): String {
        val timeStr: String
        var second: Int
        var minute: Int

        if (duration <= 0) {
            return "00:00"

        } else {
            minute = duration.toInt() / 60

            // Below one hour the format is mm:ss, and from 3600 seconds on it becomes hh:mm:ss.
            if (minute < 60) {
                second = (duration.toInt() % 60)
                timeStr = padTwoDigits(minute) + ":" + padTwoDigits(second)

            } else {
                val hour = minute / 60

                // 100 hours or more is shown as the fixed "99:59:59".
                if (hour > 99)
                    return "99:59:59"

                minute -= hour * 60
                // The seconds come from the full Long, minus whole hours and minutes: 3725 - 3600
                // - 120 = 5.
                second = (duration - hour * 3600 - minute * 60).toInt()
                timeStr = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second)
            }

            return timeStr
        }
    }

    /**
     * Values 0 to 9 get a leading zero. Any other value, including a negative one, prints
     * unchanged.
     */
    private fun padTwoDigits(i: Int): String {
        return if (i >= 0 && i < 10)
            "0$i"
        else
            "". plus(i)
    }

    /**
     * The loop does not stop at the first match, so if there are several video tracks, the format
     * of the last one is returned. Null means an empty path, no video track, or a read error.
     */
    fun getVideoTrackFormat(path: String): MediaFormat? {
        var format: MediaFormat? = null
        if (!TextUtils.isEmpty(path)) {
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(path)
                for (trackIndex in 0 until extractor.trackCount) {
                    val mediaFormat = extractor.getTrackFormat(trackIndex)
                    if (mediaFormat.containsKey(MediaFormat.KEY_MIME)) {
                        val mime = mediaFormat.getString(MediaFormat.KEY_MIME)
                        if (mime.startsWith("video"))
                            format = extractor.getTrackFormat(trackIndex)
                    }
                }
            } catch (ea: IllegalArgumentException) {
                ea.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                extractor.release()
            }
        }
        return format
    }

     /**
      * KEY_DURATION is in microseconds, and dividing by 1000 gives milliseconds: 5,000,000 becomes
      * 5000. An empty path returns -1. A readable file with no video track returns 0, because -1 /
      * 1000 truncates to 0.
      */
     fun getVideoDuration(path: String): Long {
        var duration = -1L
        if (!TextUtils.isEmpty(path)) {
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(path)
                for (trackIndex in 0 until extractor.trackCount) {
                    val mediaFormat = extractor.getTrackFormat(trackIndex)
                    if (mediaFormat.containsKey(MediaFormat.KEY_MIME)) {
                        val mime = mediaFormat.getString(MediaFormat.KEY_MIME)
                        if (mime.startsWith("video")) {
                            val format = extractor.getTrackFormat(trackIndex)
                            duration = format.getLong(MediaFormat.KEY_DURATION)
                        }
                    }
                }
            } catch (ea: IllegalArgumentException) {
                ea.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                extractor.release()
            }
            duration /= 1000
        }
        return duration
    }

    /**
     * Width and height are swapped for 90 or 270 degree rotation, so the pair matches the
     * displayed orientation: 1920x1080 rotated 90 becomes (1080, 1920). Missing metadata makes
     * toInt throw, and the result is then (0, 0).
     */
    fun getVideoSize(path: String): Pair<Int, Int> {
        if (!TextUtils.isEmpty(path)) {
            val extractor = MediaMetadataRetriever()
            try {
                extractor.setDataSource(path)
                var width = extractor.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                var height = extractor.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                val rotation = extractor.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toInt()
                if (rotation == 90 || rotation == 270) {
                    val temp = width
                    width = height
                    height = temp
                }

                return Pair(width.toInt(), height.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                extractor.release()
            }
        }

        return Pair(0, 0)
    }


    /**
     * An empty argument returns a new path under the record directory, named by
     * MediaHelper.currentTimestamp(). A non-empty argument has its file or directory deleted
     * recursively and is returned unchanged. Neither case creates the directory.
     */
    fun getRecordPath(context: Context, recordDirPath: String): String {
        val rootFilePath = MediaFileUtils.getRecordDir(context.applicationContext)
        var recordpath = recordDirPath
        if (TextUtils.isEmpty(recordDirPath)) {
            recordpath = rootFilePath + File.separator + MediaHelper.currentTimestamp()
        } else {
            val file = File(recordDirPath)
            FileUtils2.deleteRecursively(file)
        }
        return recordpath
    }


    /**
     * Uses the external files directory when it exists and falls back to internal storage. It then
     * makes capture/<current millis> below it and returns that absolute path. Two calls within the
     * same millisecond get the same directory.
     */
    fun createCaptureDir(): String {
        var storage = FileUtils2.getExternalFilesDir(App.INSTANCE.applicationContext)
        if (storage == null || !storage.exists())
            storage = FileUtils2.getInternalFilesDir(App.INSTANCE.applicationContext)

        var captureParentDirFile: File? = File(storage, "capture")
        if (captureParentDirFile?.exists() == false)
            FileUtils2.ensureDirectory(captureParentDirFile)

        var captureDirFile: File? = java.io.File(captureParentDirFile, System.currentTimeMillis().toString())
        if (captureDirFile?.exists() == false)
            FileUtils2.ensureDirectory(captureDirFile)

        return captureDirFile!!.absolutePath
    }

}
