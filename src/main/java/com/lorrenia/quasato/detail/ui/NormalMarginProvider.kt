/*
 * Gives the pixel offset of the margin_normal_40 dimension, looked up again on every call.
 */
package com.lorrenia.quasato.detail.ui

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

internal object NormalMarginProvider : Function0<Int> {

    override fun invoke(): Int {
        return ResourceUtils.getDimensionPixelOffset(R.dimen.margin_normal_40)
    }
}
