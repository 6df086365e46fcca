/*
 * DBFlow transaction bodies that save or delete each element of a collection through the
 * transaction's DatabaseWrapper. It also holds null-or-empty checks and a single-row query helper.
 * Each transaction casts every element to BaseModel, so any other element type throws partway
 * through the loop.
 */
package com.lorrenia.quasato.uploader.util

import com.raizlabs.android.dbflow.sql.language.Where
import com.raizlabs.android.dbflow.structure.BaseModel
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction

object SliceActions {
/**
 * Saves on the supplied wrapper so each write is part of the surrounding transaction.
 */
class SliceInsertAction(private val collection: Collection<*>) : ITransaction {
    override fun execute(db: DatabaseWrapper) {
        for (element in collection) {
            (element as BaseModel).save(db)
        }
    }
}

/**
 * Deletes each element on the transaction's wrapper, in the collection's iteration order.
 */
class SliceDeleteAction(private val collection: Collection<*>) : ITransaction {
    override fun execute(db: DatabaseWrapper) {
        for (element in collection) {
            (element as BaseModel).delete(db)
        }
    }
}

}

object CollectionUtils {
class SliceJobSaveTransaction(private val collection: Collection<*>) : ITransaction {
    override fun execute(db: DatabaseWrapper) {
        for (element in collection) {
            (element as BaseModel).save(db)
        }
    }
}

/**
 * Same result as isNullOrEmpty: true for null or zero elements.
 */
fun isEmpty(collection: Collection<*>?): Boolean = isNullOrEmpty(collection)

fun isNullOrEmpty(collection: Collection<*>?): Boolean {
    return collection == null || collection.isEmpty()
}
}

// Queries a single row; any failure while querying yields null.
fun <T> Where<T>.executeOrNull(): T? {
    // A missing row and a thrown error both come back as null, so callers cannot tell them apart.
    return try {
        this.querySingle()
    } catch (e: Exception) {
        null
    }
}
