package com.lorrenia.quasato.publish.edit.collab

import com.google.gson.annotations.SerializedName

/**
 *   desc   : 合唱封面响应体数据
 */
data class CollabCoverResponseBean(@SerializedName("cover_image") var coverImage: String? = null)
