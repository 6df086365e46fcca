/*
 * Holds feed display flags: whether to show post time, and whether to show adult content, which
 * defaults to off.
 */
package com.lorrenia.quasato.trend.feed2

class TrendFeedOptions(val isShowPostTime : Boolean, val isShowAdult: Boolean = false) {
}
