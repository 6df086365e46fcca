/*
 * Opens a tapped view's String tag through UrlRouter.openUrl; a null or non-String tag is ignored.
 */
package com.lorrenia.chatlib.chat.share

import android.view.View
import com.lorrenia.framework.utils.UrlRouter

internal object PostShareCopyClick : View.OnClickListener {
    override fun onClick(v: View) {
        val chatId = v.tag
        if (chatId is String) {
            UrlRouter.openUrl(v.context, chatId)
        }
    }

}
