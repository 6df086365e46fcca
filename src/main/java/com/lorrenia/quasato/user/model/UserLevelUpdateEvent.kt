package com.lorrenia.quasato.user.model

/**
 * Posted after the level page loaded the current user's level.
 */
class UserLevelUpdateEvent(val userLevel: Int?, val userId: String?)
