package com.lorrenia.quasato.uploader.version2

import com.lorrenia.quasato.uploader.version2.b.CosTaskCreator
import com.lorrenia.quasato.uploader.version2.cos.UploadUrlFetcher

/**
 * The creator that prepares the jobs of an upload type: 1 is the cloud storage (COS) upload.
 */
object CreatorFactory {
    fun getCreator(uploadType: Int): CosTaskCreator? = when (uploadType) {
        1 -> UploadUrlFetcher
        else -> null
    }
}
