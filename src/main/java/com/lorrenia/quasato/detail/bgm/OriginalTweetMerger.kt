/*
 * Puts a response's original item at the head of its item list and marks it as original, so that
 * item appears once and first. The input bean is changed in place and returned.
 */
package com.lorrenia.quasato.detail.bgm

import com.lorrenia.quasato.detail.bean.BgmOriginalBean
import io.reactivex.functions.Function

/**
 * BGM original作品合并
 */
object OriginalTweetMerger : Function<BgmOriginalBean, BgmOriginalBean> {
    override fun apply(t: BgmOriginalBean): BgmOriginalBean {
        return mergeOriginalTweet(t)
    }

    private fun mergeOriginalTweet(original: BgmOriginalBean): BgmOriginalBean {
        val originalTweet = original.originalItem
        // If there is no original item, the bean comes back unchanged.
        if (originalTweet != null) {
            originalTweet.isOriginal = true
            if (original.items != null) {
                val items = original.items
                items?.let { tmpList ->
                    val list = ArrayList(tmpList)
                    // Entries are removed from a copy while the source list is walked, and every
                    // match on tweetId goes. For example, [A, O', B] with original O becomes [O,
                    // A, B].
                    tmpList.forEach {
                        if (it.tweetId == originalTweet.tweetId) {
                            list.remove(it)
                        }
                    }
                    list.add(0, originalTweet)
                    original.items = list
                }
            } else {
                // A null list becomes a list holding only the original item.
                original.items = listOf(originalTweet)
            }
        }
        return original
    }
}
