/*
 * Request body for changing a tweet's background music.
 */
package com.lorrenia.quasato.detail.bean

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ModifyBgmReqBean(@SerializedName("bgm_id") var bgmId: Long,
                       @SerializedName("bgm_name") var bgm_name: String? = null)
