/*
 * Wraps a private mutable source string that no member exposes.
 */
package com.lorrenia.common.source

class SourceHolder(private var source: String) {
    companion object {

    }
}
