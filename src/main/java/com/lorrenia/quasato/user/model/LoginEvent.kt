/*
 * Carries the user ID of a login as an immutable value.
 */
package com.lorrenia.quasato.user.model

import android.support.annotation.Keep

@Keep
data class LoginEvent(
        val userID: String
)
