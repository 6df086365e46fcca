/*
 * Looks up one CaptureDraft row by its id column through DBFlow's Kotlin query DSL. querySingle
 * yields null when no row matches.
 */
package com.quasato.lorrenia.capturelib.capture.draft

import com.raizlabs.android.dbflow.kotlinextensions.eq
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.sql.language.SQLite

/**
 * 根据草稿ID查找草稿
 */
fun findDraftById(draftId: Long): CaptureDraft? {
    return (SQLite.select() from CaptureDraft::class where (CaptureDraftTable.idColumn eq draftId))
        .querySingle()
}
