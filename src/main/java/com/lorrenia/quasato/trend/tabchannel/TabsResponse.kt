/*
 * Holds the tab lists parsed with Gson, with added tabs under "used" and the others under
 * "unused", plus the request body and event types built from them.
 */
package com.lorrenia.quasato.trend.tabchannel

import com.google.gson.annotations.SerializedName

class TabsResponse {
    @SerializedName("used")
    val diyTabs: ArrayList<TrendDiyCategory> = ArrayList()
    @SerializedName("unused")
    val defTabs: ArrayList<TrendDefCategory> = ArrayList()
    @SerializedName("default_id")
    val defaultId: Int? = 1

    companion object {
    }

    class ChannelIdsBody(tabIds: String){
        @SerializedName("channel_ids")
        private val channelIds = tabIds
    }

    class ChannelChangeEvent(val diyChannel: ArrayList<TrendTabCategory>?, val selected: TrendTabCategory?)
}
