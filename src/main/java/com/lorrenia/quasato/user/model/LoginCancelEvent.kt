package com.lorrenia.quasato.user.model

/**
 * Posted when the login dialog closes while the user is still a guest.
 */
class LoginCancelEvent
