@file:JvmName("ContentLanguageKeys")

package com.lorrenia.quasato.general.language

import com.lorrenia.quasato.user.UserManager2

/**
 * Evaluated once when this file's class loads, so it keeps the user id current at that moment.
 */
private val KEY = "content_lan_key_" + UserManager2.getCurrentUserId()

fun getKey() = KEY
