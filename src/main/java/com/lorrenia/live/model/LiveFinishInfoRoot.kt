/*
 * Serializable wrapper holding an error code, an error message and optional finish data.
 */
package com.lorrenia.live.model

import java.io.Serializable

class LiveFinishInfoRoot : Serializable {

    var dm_error: Int = 0
    var error_msg: String = ""
    var data: LiveFinishInfoModel? = null

}
