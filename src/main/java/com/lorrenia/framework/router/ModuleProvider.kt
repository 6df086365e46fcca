package com.lorrenia.framework.router

import android.net.Uri

/**
 * A module that Router reaches by host name: `app://<name>/<path>` goes to [route] of the
 * provider registered under that name.
 */
interface ModuleProvider : UriHandler {

    fun getName(): String

    /**
     * Called once, when the first provider of this name is registered.
     */
    fun onRegister()

    override fun route(uri: Uri, vararg params: Any?): Any?
}
