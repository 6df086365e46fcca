/*
 * Gson target for a JSON object carrying an app_list string array.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

/**
 * app 列表返回的json
 */
class AppListBean {
    @SerializedName("app_list")
    var appList: List<String>? = null
}
