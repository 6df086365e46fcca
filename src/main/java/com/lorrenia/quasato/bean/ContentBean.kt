/*
 * Wraps one content string, which Gson serializes under the key content.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

class ContentBean(content: String) {
    @SerializedName("content")
    var content: String = content
}
