/*
 * Returns a value fixed at null, since the field is never assigned.
 */
package com.lorrenia.common.source

class SourceSnapshot {

    private val value: String? = null

    fun getValue(): String? {
        return value
    }
}
