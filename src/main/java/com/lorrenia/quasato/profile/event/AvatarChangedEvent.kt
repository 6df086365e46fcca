package com.lorrenia.quasato.profile.event

/**
 * Posted on EventBus when the user's avatar changed; the profile header shows avatarUrl.
 */
class AvatarChangedEvent(@JvmField val avatarUrl: String?)
