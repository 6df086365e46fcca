package com.lorrenia.quasato.profile.event

/**
 * Asks the profile's work tabs to show the posts tab.
 */
class ProfileEvent
