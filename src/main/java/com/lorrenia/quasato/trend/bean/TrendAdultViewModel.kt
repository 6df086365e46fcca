/*
 * Holds an acceded flag for an adult-content row under a fixed id string.
 */
package com.lorrenia.quasato.trend.bean

class TrendAdultViewModel(var acceded: Boolean = false) {
    val id = "TrendAdultViewModel"
}
