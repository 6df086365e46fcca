/*
 * A click handler that opens the corner's deep link through UrlRouter. It uses the given
 * fragment's context, and context!! throws if the fragment is no longer attached to a context.
 */
package com.lorrenia.quasato.detail.ui

import android.view.View
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.general.bean.tweet.CornerBean

internal class CornerClickListener(private val cornerBean: CornerBean,
                                   private val fragment: StandVideoFragment)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        UrlRouter.openUrl(fragment.context!!, cornerBean.deepLink)
    }

}
