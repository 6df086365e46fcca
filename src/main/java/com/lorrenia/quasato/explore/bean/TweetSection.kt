/*
 * Gson-mapped tweet container from the items list of the explore response. It has the same
 * container fields as BannerSection, but holds tweets under sm_list instead of banners.
 */
package com.lorrenia.quasato.explore.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.tweet.TweetBean

class TweetSection {
    companion object {
        /**
         * The value is the same string as the JSON key that tweetBeans is read from.
         */
        const val TYPE_TWEET_LIST = "sm_list"
    }

    @SerializedName("container_type")
    var containerType: String? = null
    @SerializedName("container_id")
    var containerId: String? = null
    @SerializedName("container_title")
    var itemTitle: String? = null
    @SerializedName("container_logo")
    var itemTitleIcon: String? = null
    @SerializedName("action_text")
    var itemActionText: String? = null
    @SerializedName("action_url")
    var itemActionUrl: String? = null

    @SerializedName("sm_list")
    var tweetBeans: List<TweetBean>? = null
}
