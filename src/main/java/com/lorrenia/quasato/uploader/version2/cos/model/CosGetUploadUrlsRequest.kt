/*
 * Request body asking for upload URLs; Gson writes the fields as content_types and type.
 */
package com.lorrenia.quasato.uploader.version2.cos.model

import com.google.gson.annotations.SerializedName

data class CosGetUploadUrlsRequest(
        @SerializedName("content_types")
        var contentTypes: List<String>,
        @SerializedName("type")
        var type: String
)
