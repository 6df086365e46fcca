/*
 * Describes one recommended user as Gson reads it from JSON. Each property is bound by
 * @SerializedName to a response key, so Kotlin names such as name, avatar and reason map to
 * stage_name, profile_image and recommend_reason.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/**
 * Most fields default to null, false or 0, but nobleUserModel, userNameColorModel and
 * portraitPendantInfo have no default, so Kotlin callers must pass these three when building an
 * item.
 */
data class RecommendFriendItem(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("stage_name")
    var name: String? = null,
    @SerializedName("is_follow")
    var isFollow: Boolean = false,
    @SerializedName("is_verified")
    var isVerified: Boolean = false,
    @SerializedName("v_info")
    var verifiedInfoModel: VerifiedInfoModel? = null,
    @SerializedName("profile_image")
    var avatar: String? = null,
    @SerializedName("recommend_reason")
    var reason: String? = null,
    @SerializedName("vip_level")
    var vipLevel: Int = 0,
    @SerializedName("user_level")
    var userLevel: Int = 0,
    @SerializedName("is_noble")
    var isNoble: Boolean? = false,
    @SerializedName("is_noble_visiable")
    var isNobleVisiable: Boolean? = false,
    @SerializedName("noble_privilege")
    var nobleUserModel: NobleUserModel,
    @SerializedName("name_high")
    var userNameColorModel: UserNameColorModel ,
    @SerializedName("portrait_pendant_info")
    var portraitPendantInfo: PortraitPendantInfo

)
