package com.lorrenia.quasato.user.model

import android.support.annotation.Keep

/**
 * 退出登录事件
 */
@Keep
data class LogoutEvent(val user: UserModel? = null, val accessToken: String? = null, val oauthTokenSecret: String? = null, val accountType: Int? = null)
