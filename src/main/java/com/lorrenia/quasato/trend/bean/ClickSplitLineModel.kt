package com.lorrenia.quasato.trend.bean

/**
 * 可点击的分割线: "show more" row of the following feed; a click loads the items behind callback or opens link.
 */
class ClickSplitLineModel {
    @JvmField
    var index: String = "${this.hashCode()}"
    @JvmField
    var content: String? = null
    @JvmField
    var callback: String? = null
    @JvmField
    var link: String? = null
    @JvmField
    var isLoading: Boolean = false
}
