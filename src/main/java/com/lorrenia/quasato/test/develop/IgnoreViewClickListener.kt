/*
 * A view callback that does nothing, run recursively over the toolbar.
 */
package com.lorrenia.quasato.test.develop

import android.view.View

internal object IgnoreViewClickListener : (View) -> Unit {
    override fun invoke(view: View) {
        // No-op
    }
}
