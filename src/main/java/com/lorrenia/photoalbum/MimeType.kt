/*
 * Lists the media types the album can query, each with its MIME name and extensions. toString
 * gives the MIME name, which the album binds into its query. The companion builds type sets for
 * the picker and classifies raw MIME strings, either by prefix or by exact match.
 */
package com.lorrenia.photoalbum

import java.util.EnumSet

/**
 * The media types the album lists, with their file extensions.
 */
enum class MimeType(val mimeTypeName: String, val extensions: Set<String>) {
    JPEG("image/jpeg", setOf("jpg", "jpeg")),
    PNG("image/png", setOf("png")),
    GIF("image/gif", setOf("gif")),
    BMP("image/x-ms-bmp", setOf("bmp")),
    WEBP("image/webp", setOf("webp")),
    MPEG("video/mpeg", setOf("mpeg", "mpg")),
    MP4("video/mp4", setOf("mp4", "m4v")),
    QUICKTIME("video/quicktime", setOf("mov")),
    THREEGPP("video/3gpp", setOf("3gp", "3gpp")),
    THREEGPP2("video/3gpp2", setOf("3g2", "3gpp2")),
    MKV("video/x-matroska", setOf("mkv")),
    WEBM("video/webm", setOf("webm")),
    TS("video/mp2ts", setOf("ts")),
    AVI("video/avi", setOf("avi"));

    override fun toString(): String = mimeTypeName

    companion object {
        @JvmStatic
        fun ofAll(): Set<MimeType> = EnumSet.allOf(MimeType::class.java)

        /**
         * EnumSet.of builds a new set on each call, so changing a returned set does not affect
         * other callers.
         */
        @JvmStatic
        fun ofImage(): Set<MimeType> = EnumSet.of(JPEG, PNG, GIF, BMP, WEBP)

        @JvmStatic
        fun ofVideo(): Set<MimeType> = EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, THREEGPP2, MKV, WEBM, TS, AVI)

        /**
         * A prefix match, so any string starting with image or video counts, including types not
         * in this enum; null gives false.
         */
        @JvmStatic
        fun isImage(mimeType: String?): Boolean = mimeType?.startsWith("image") == true

        @JvmStatic
        fun isVideo(mimeType: String?): Boolean = mimeType?.startsWith("video") == true

        @JvmStatic
        fun isGif(mimeType: String?): Boolean = mimeType == GIF.mimeTypeName

        /** The type of this mime type name, or null when the album does not know it. */
        @JvmStatic
        fun of(mimeType: String?): MimeType? = values().firstOrNull { it.mimeTypeName == mimeType }
    }
}
