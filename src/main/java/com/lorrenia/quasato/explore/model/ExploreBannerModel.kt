/*
 * Holds the banner list shown first in the explore feed, with an id and a type that defaults to
 * START_LOOP.
 */
package com.lorrenia.quasato.explore.model

import com.lorrenia.quasato.general.bean.BannerBean

class ExploreBannerModel {
    companion object {
        const val START_LOOP = 1

        const val STOP_LOOP = 2
    }

    @JvmField
    var id: String = hashCode().toString()

    @JvmField
    var type = START_LOOP
    @JvmField
    var bannerBeanList: List<BannerBean>? = null
}
