/*
 * Response holding upload paths; Gson reads the JSON key paths into urls.
 */
package com.lorrenia.quasato.uploader.version2.cos.model

import com.google.gson.annotations.SerializedName

data class CosUploadUrls(
        @SerializedName("paths")
        var urls: List<String>
)
