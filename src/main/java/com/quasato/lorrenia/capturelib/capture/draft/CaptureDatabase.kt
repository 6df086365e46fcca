package com.quasato.lorrenia.capturelib.capture.draft

import com.raizlabs.android.dbflow.annotation.Database

/**
 * The capture library's database ("capture"), which keeps the [CaptureDraft]s. Version 2 added the record_mode
 * column ([CaptureDraftTables.AddRecordModeMigration]).
 */
@Database(name = CaptureDatabase.NAME, version = CaptureDatabase.VERSION)
object CaptureDatabase {
    const val NAME = "capture"
    const val VERSION = 2
}
