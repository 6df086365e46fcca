/*
 * Describes one file to upload; a null id asks for a new job row.
 */
package com.lorrenia.quasato.uploader.version2.c

data class FileInfo(
        @JvmField var id: Long? = null,
        @JvmField var businessType: String,
        @JvmField var contentType: String?,
        @JvmField var path: String,
        @JvmField var uploadType: Int = 1
)
