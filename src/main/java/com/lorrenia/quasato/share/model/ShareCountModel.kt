/*
 * Pairs a share type with its count. The natural order is by descending count: comparing 5 with 3
 * gives -1, so 5 sorts first.
 */
package com.lorrenia.quasato.share.model

data class ShareCountModel(var shareType: String, var shareCount: Int) : Comparable<ShareCountModel> {
    override fun compareTo(other: ShareCountModel): Int {
        return when {
            this.shareCount > other.shareCount -> -1
            this.shareCount < other.shareCount -> 1
            else -> 0
        }
    }
}
