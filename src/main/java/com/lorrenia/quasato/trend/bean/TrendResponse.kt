package com.lorrenia.quasato.trend.bean

import com.google.gson.annotations.SerializedName

/**
 * 一页 FEED 流: the entries of one page in server order, and the URL of the next page (callback, empty on the last
 * page).
 */
class TrendResponse {
    @SerializedName("list")
    var feedList: List<TrendResponseItemModel>? = null

    @SerializedName("callback")
    var callback: String? = null

    @SerializedName("post_num")
    var postNum: Int? = null

    @SerializedName("tips")
    var tips: String? = null
}
