@file:JvmName("UserManager2")

package com.lorrenia.quasato.user

import android.content.Context
import com.lorrenia.quasato.user.loginstatus.LoginStatus
import io.reactivex.Observable

/**
 * UserManager2 is the name most callers give [UserManager]: Kotlin through this alias, Java through
 * this file's class (UserManager2.INSTANCE.x(), UserManager2.getCurrentUserId()).
 */
typealias UserManager2 = UserManager

@JvmField
val INSTANCE = UserManager

fun getCurrentUserId(): String? = UserManager.currentUserId

fun showLoginDialog(context: Context?, interrupt: Boolean, tipText: String?): Observable<LoginStatus> =
        UserManager.showLoginDialog(context, interrupt, tipText)
