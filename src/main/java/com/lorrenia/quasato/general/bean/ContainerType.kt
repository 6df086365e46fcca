/*
 * Lists the kinds of block a ChaosBean can be tagged with. Gson matches each JSON string to a
 * constant, and @Keep stops shrinking from renaming them.
 */
package com.lorrenia.quasato.general.bean

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class ContainerType {

    @SerializedName("live_ktv_list")
    LIVE_KTV,
    @SerializedName("banner_list")
    BANNER,
    @SerializedName("label_list")
    LABEL,
    @SerializedName("tab_list")
    TAB,
    @SerializedName("song_list")
    SONG,
    @SerializedName("collab_list")
    RECORD,
    @SerializedName("library_tab_list")
    POSTS,
    @SerializedName("bgm_list")
    BGM
}
