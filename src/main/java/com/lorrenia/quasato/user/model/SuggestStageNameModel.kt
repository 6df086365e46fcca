/*
 * Carries the result of a stage-name check: the available flag read as isValid, a suggest_message,
 * and a mutable suggestions list.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

data class SuggestStageNameModel(
    @SerializedName("available")
    var isValid: Boolean? = false,
    @SerializedName("suggest_message")
    var message: String? = null,
    @SerializedName("suggestions")
    var suggestStageNameList: MutableList<String>? = null
)
