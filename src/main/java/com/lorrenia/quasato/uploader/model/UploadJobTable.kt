package com.lorrenia.quasato.uploader.model

import com.raizlabs.android.dbflow.annotation.Database

/**
 * The uploader's database ("uploader"), which keeps the [UploadJob]s and their [SliceJob]s.
 */
@Database(name = UploadJobTable.NAME, version = UploadJobTable.VERSION)
object UploadJobTable {
    const val NAME = "uploader"
    const val VERSION = 1
}
