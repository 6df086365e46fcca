package com.lorrenia.quasato.general.bean.tweet

import com.google.gson.annotations.SerializedName

/**
 * A page of posts; nextCursor fetches the next page.
 */
class TweetListBean {
    @SerializedName("next_cursor")
    var nextCursor: String? = null

    @SerializedName("list")
    var list: List<TweetContainerBean>? = null
}
