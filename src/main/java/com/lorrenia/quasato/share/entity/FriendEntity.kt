package com.lorrenia.quasato.share.entity

import com.lorrenia.quasato.share.model.FriendModel

/**
 * A friend as a row of a pick-friends list: who it is and whether the row is checked.
 */
class FriendEntity(model: FriendModel) {
    @JvmField
    var id: String? = model.id

    @JvmField
    var profileImage: String? = model.profileImage

    @JvmField
    var stageName: String? = model.stageName

    @JvmField
    var checked: Boolean = false
}
