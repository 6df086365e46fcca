/*
 * Plain holder for explore data, with the banners as a flat list and the items as topic models.
 */
package com.lorrenia.quasato.explore.bean

import com.lorrenia.quasato.explore.model.ExploreTopicModel
import com.lorrenia.quasato.general.bean.BannerBean

class ExploreFeed {
    var callback: String? = null
    var bannerList: List<BannerBean>? = null
    var items: List<ExploreTopicModel>? = null
}
