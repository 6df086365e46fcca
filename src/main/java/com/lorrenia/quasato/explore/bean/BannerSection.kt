/*
 * Gson-mapped banner block of the explore response. The container metadata keys map to renamed
 * properties, and banner_list carries the banners. Every field is nullable and stays null when its
 * key is absent from the JSON.
 */
package com.lorrenia.quasato.explore.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.BannerBean

class BannerSection {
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

    @SerializedName("banner_list")
    var bannerBeans: List<BannerBean>? = null
}
