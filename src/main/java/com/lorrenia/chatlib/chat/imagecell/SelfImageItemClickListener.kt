package com.lorrenia.chatlib.chat.imagecell

import android.content.Context
import android.view.View
import com.lorrenia.chatlib.util.ChatHelper

/**
 * A tap on an image the user sent opens it: the local file while it exists, else the uploaded copy.
 */
class SelfImageItemClickListener(
    private val context: Context,
    private val model: SelfImageDelegate.SelfImageModel
) : View.OnClickListener {
    override fun onClick(v: View) {
        ChatHelper.openUri(context, model.localUri ?: model.remoteUri)
    }
}
