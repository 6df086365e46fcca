/*
 * Holds two login flags, old and now, emitted by the login-status observable.
 */
package com.lorrenia.quasato.user.loginstatus

data class LoginStatus(@JvmField val old: Boolean, @JvmField val now: Boolean)
