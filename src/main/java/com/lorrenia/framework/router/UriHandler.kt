package com.lorrenia.framework.router

import android.net.Uri

/**
 * Handles an in-process call addressed by uri, with its arguments by position.
 */
interface UriHandler {

    fun route(uri: Uri, vararg params: Any?): Any?
}
