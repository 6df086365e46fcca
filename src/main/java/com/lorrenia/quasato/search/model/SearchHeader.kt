/*
 * Immutable header data with a type, a title and an optional action string. The companion's
 * HEAD_TYPE constants, 1 through 5, are Int codes for type.
 */
package com.lorrenia.quasato.search.model

class SearchHeader(
        val type: Int,
        val title: CharSequence,
        val action: String?) {
    companion object {
        const val HEAD_TYPE_SONG = 1
        const val HEAD_TYPE_USER = 2
        const val HEAD_TYPE_TOPIC = 3
        const val HEAD_TYPE_ARTIST = 4
        const val HEAD_TYPE_POST = 5
    }
}
