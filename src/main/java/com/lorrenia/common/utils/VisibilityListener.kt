/*
 * Callback pair for being shown and for being hidden.
 */
package com.lorrenia.common.utils

interface VisibilityListener {

    fun onShow()

    fun onHide()
}
