package com.lorrenia.quasato.uploader.db

import com.raizlabs.android.dbflow.sql.language.ModelQueriable

/**
 * The first row the query finds, or null when it finds none or fails.
 */
fun <T> querySingleOrNull(queriable: ModelQueriable<T>): T? {
    return try {
        queriable.querySingle()
    } catch (e: Exception) {
        null
    }
}

/**
 * The first row the query finds, or null when it finds none.
 */
fun <T> querySingleModel(queriable: ModelQueriable<T>): T? = queriable.querySingle()
