package com.lorrenia.quasato.user.model

import android.support.annotation.Keep

/**
 * What a finished sign-in hands on: the signed-in user as the server describes it.
 */
@Keep
class LoginResultModel {
    @JvmField
    var user: UserModel? = null
}
