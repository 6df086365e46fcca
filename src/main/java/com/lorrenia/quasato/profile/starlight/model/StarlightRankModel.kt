package com.lorrenia.quasato.profile.starlight.model

import com.lorrenia.live.model.StarModel

/**
 * One page of a starlight ranking as the screen shows it: the rule's title and text, the users, and
 * the url of the next page (null when there is none).
 */
class StarlightRankModel {
    var title: String? = null
    var content: String? = null
    var data: List<StarModel>? = null
    var callback: String? = null
}
