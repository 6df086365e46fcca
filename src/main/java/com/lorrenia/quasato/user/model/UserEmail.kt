/*
 * Wraps a single mutable email string without validating it.
 */
package com.lorrenia.quasato.user.model

class UserEmail(var email: String)
