/*
 * Gson maps a paged media response onto this bean: a total, then optional image, recording and
 * song lists, each left null when its key is missing.
 */
package com.lorrenia.quasato.profile.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.network.model.BaseResponseBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel

class ProfileMediaListBean : BaseResponseBean(){

    /**
     * Kept as text, and stays "0" when the response has no total.
     */
    @SerializedName("total")
    var total: String = "0"
    @SerializedName("image_list")
    var images: MutableList<PictureDetailModel>? = null
    @SerializedName("recording_list")
    var records: List<Recordings>? = null
    @SerializedName("song_list")
    var songs: List<SongBean>? = null
    /** The url of the next page; none on the last one. */
    @SerializedName("callback")
    var callback: String? = null

}
