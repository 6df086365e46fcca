/*
 * Pairs an nv type with a source code. The source constants are distinct powers of two (1, 2, 4,
 * 8, 16), so each uses its own bit.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class NvInfo(
    @JvmField
    @SerializedName("nv_type")
    var nvType: Int,
    @JvmField
    @SerializedName("source")
    var source: Int
) {
    companion object {
        // 播放页引导
        const val NV_SOURCE_FROM_PLAYER: Int = 1
        // 设置页引导
        const val NV_SOURCE_FROM_SETTING: Int = 2
        // 新手引导
        const val NV_SOURCE_FROM_NUX: Int = 4
        // 热门
        const val NV_SOURCE_POPULAR: Int = 8
        // 搜索
        const val NV_SOURCE_SEARCH: Int = 16

    }

}
