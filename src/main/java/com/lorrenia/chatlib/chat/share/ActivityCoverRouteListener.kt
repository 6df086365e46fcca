/*
 * Routes a click to the URL held in the view's String tag; a missing or non-String tag is ignored.
 */
package com.lorrenia.chatlib.chat.share

import android.view.View
import com.lorrenia.framework.utils.UrlRouter

object ActivityCoverRouteListener : View.OnClickListener {
    override fun onClick(v: View) {
        val url = v.tag as? String
        if (url != null) {
            UrlRouter.openUrl(v.context, url)
        }
    }
}
