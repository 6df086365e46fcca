/*
 * Gson shape of the explore response, in which banner_list is a single BannerSection object rather
 * than a list.
 */
package com.lorrenia.quasato.explore.bean

import com.google.gson.annotations.SerializedName

class ExploreResponse {
    @SerializedName("callback")
    var callback: String? = null
    @SerializedName("banner_list")
    var bannerList: BannerSection? = null

    @SerializedName("items")
    var items: List<TweetSection>? = null
}
