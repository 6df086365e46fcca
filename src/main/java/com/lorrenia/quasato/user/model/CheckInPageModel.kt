/*
 * Holds check-in page data that Gson fills using the JSON keys named on each field. Every field is
 * nullable with a null default, so a missing key stays null.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

data class CheckInPageModel(
    @JvmField
    @SerializedName("is_checked_in")
    var haveCheckedIn: Boolean? = null,

    @JvmField
    @SerializedName("times")
    var haveCheckedCount: Int? = null,

    @JvmField
    @SerializedName("title")
    var checkInTitle: String? = null,

    @JvmField
    @SerializedName("title_img")
    var checkInAwardTitleImage: String? = null,

    @JvmField
    @SerializedName("title_sub")
    var checkInTitleContent: String? = null,

    @JvmField
    @SerializedName("gift_list")
    var checkInAwardList: ArrayList<CheckInAwardModel>? = null,

    @JvmField
    @SerializedName("note_list")
    var checkInNoteList: ArrayList<String>? = null,

    @JvmField
    @SerializedName("my_gift_num")
    var checkInAwardNum: Int? = null,

    @JvmField
    @SerializedName("bar_desc")
    var vipDescription: String? = null
)
