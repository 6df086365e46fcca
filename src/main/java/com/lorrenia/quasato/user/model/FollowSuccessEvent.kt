package com.lorrenia.quasato.user.model

/**
 * The event UserManager.observeFollowSuccess streams; its subscribers (check-in, profile) read
 * nothing from it.
 */
class FollowSuccessEvent
