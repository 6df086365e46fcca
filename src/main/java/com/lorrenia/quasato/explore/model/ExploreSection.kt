/*
 * Carries one explore feed section's display data and a mutable list of its items, which the
 * presenter prunes when a tweet is deleted or disliked.
 */
package com.lorrenia.quasato.explore.model

class ExploreSection {

    @JvmField
    var id: String = hashCode().toString()

    @JvmField
    var title: String = ""

    @JvmField
    var titleIcon: String = ""

    @JvmField
    var actionUrl: String = ""

    @JvmField
    var actionText: String = ""

    @JvmField
    var containerType: String? = null

    @JvmField
    var isShow: Boolean = false

    @JvmField
    var tweetList: MutableList<Any>? = null
}
