@file:JvmName("ContentLanguageKeys")

package com.lorrenia.quasato.general.language

import com.lorrenia.quasato.user.UserManager2

/**
 * Evaluated on each read, so it uses the user id current at that moment.
 */
private val KEY get() = "content_lan_key_" + UserManager2.getCurrentUserId()

fun getKey() = KEY
