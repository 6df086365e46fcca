package com.lorrenia.common.view.popup

/**
 * An entry of a [MenuPopupWindow]: [id] is what its click listener gets, [title] what it shows.
 */
data class MenuItem(val id: Int, val title: String?)
