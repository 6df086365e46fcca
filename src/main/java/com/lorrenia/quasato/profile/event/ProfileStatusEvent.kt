package com.lorrenia.quasato.profile.event

/**
 * Posted on EventBus when the profile header scrolls under or out of the top bar: isStatusDark
 * asks for dark icons over a light bar.
 */
class ProfileStatusEvent(val isStatusDark: Boolean)
