/*
 * Holds a friend-recommendation response for Gson: Facebook and contacts friend counts, plus the
 * user_list of RecommendFriendItem entries.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

data class RecommendFriendModel(
    @SerializedName("facebook_friends_num")
    var facebookFriendNum: Int? = 0,
    @SerializedName("contacts_friends_num")
    var contactFriendNum: Int? = 0,
    @SerializedName("user_list")
    var friends: List<RecommendFriendItem>? = null
)
