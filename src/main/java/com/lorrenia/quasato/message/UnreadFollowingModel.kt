package com.lorrenia.quasato.message

import com.google.gson.annotations.SerializedName

/**
 * The count of new posts in the Following feed, as the api client hands it out (sm/unread_count).
 */
open class UnreadFollowingModel(@SerializedName("count") var count: Int = 0)
