/*
 * Gson request body pairing the sm_id number with a nullable source.
 */
package com.lorrenia.quasato.home.bean

import com.google.gson.annotations.SerializedName

data class RelatedReqBean(
    @SerializedName("sm_id")
    val id: Int,
    @SerializedName("source")
    val source: String?
)
