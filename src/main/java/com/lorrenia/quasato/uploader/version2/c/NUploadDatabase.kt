package com.lorrenia.quasato.uploader.version2.c

import com.raizlabs.android.dbflow.annotation.Database

/**
 * The database of the second uploader's jobs ([UploadJob]).
 */
@Database(name = NUploadDatabase.NAME, version = NUploadDatabase.VERSION)
object NUploadDatabase {
    const val NAME = "n_uploader"
    const val VERSION = 1
}
