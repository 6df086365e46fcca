/*
 * Gives the pixel offset of the top_bar_height dimension, looked up again on every call.
 */
package com.lorrenia.quasato.detail.ui

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

internal object TopBarHeightProvider : Function0<Int> {
    override fun invoke(): Int {
        return ResourceUtils.getDimensionPixelOffset(R.dimen.top_bar_height)
    }
}
