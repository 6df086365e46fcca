/*
 * Reports whether a media file has a video track. It opens the file with MediaExtractor and looks
 * for the first track whose MIME type starts with "video". An empty string means no such track, or
 * that the file could not be read. The extractor lives in one shared field, which is reassigned on
 * each call and released once the search is done.
 */
package com.quasato.lorrenia.capturelib.util

import android.media.MediaExtractor
import android.media.MediaFormat

object VideoTrackDetector {

    private val VIDEO_MIME_TYPES = arrayOf("video/mp4")

    fun hasVideoTrack(input: String) = findVideoMimeType(input).isNotEmpty()

    lateinit var extractor: MediaExtractor

    /**
     * Returns as soon as a video track is found. The finally block still runs first and releases
     * the extractor.
     */
    private fun findVideoMimeType(input: String): String {
        try {
            extractor = MediaExtractor()
            extractor.setDataSource(input, null)

            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                if (format.containsKey(MediaFormat.KEY_MIME)) {
                    val mime = format.getString(MediaFormat.KEY_MIME)
                    if (mime.startsWith("video"))
                        return mime
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            // The isInitialized check covers the first call, when the MediaExtractor constructor
            // throws before the field was ever assigned.
            if (::extractor.isInitialized) extractor.release()
        }

        return ""
    }

}
