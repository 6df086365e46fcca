/*
 * Holds a lazily created, process-wide SparseArray of decorations keyed by integer id. A repeated
 * id replaces the earlier entry, and a null id is ignored on set and returns null on get.
 */
package com.lorrenia.common.view.avatar.decoration

import android.util.SparseArray

object AvatarDecorationManager {

    private val decorationsDelegate = lazy { SparseArray<AvatarDecoration>() }

    private val mDecorations: SparseArray<AvatarDecoration> by decorationsDelegate

    fun setDecoration(decorationId: Int?, decoration: AvatarDecoration) {
        decorationId?.let {
            mDecorations.put(it, decoration)
        }
    }

    fun getDecoration(decorationId: Int?): AvatarDecoration? {
        return decorationId?.let {
            mDecorations[it]
        }
    }
}
