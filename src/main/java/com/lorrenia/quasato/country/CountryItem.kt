/*
 * Immutable holder of a name, an integer type and a code; JvmOverloads lets Java callers omit the
 * code.
 */
package com.lorrenia.quasato.country

class CountryItem @JvmOverloads constructor(val name: String?, val type: Int, val code: String = "")
