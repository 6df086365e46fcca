/*
 * Mutable operation item whose fields are exposed as plain Java fields, with every text field
 * defaulting to an empty string.
 */
package com.lorrenia.quasato.home.bean

class HomeOperationItem {
    @JvmField
    var isShow: Boolean = false
    @JvmField
    var title: String = ""
    @JvmField
    var actionUrl: String = ""
    @JvmField
    var cover: String = ""
    @JvmField
    var logo: String = ""
    /**
     * The default identity hash as text, fixed when the item is constructed.
     */
    @JvmField
    var id: String = "${hashCode()}"
    @JvmField
    var containerType: String? = null
    @JvmField
    var gifCover: String = ""
}
