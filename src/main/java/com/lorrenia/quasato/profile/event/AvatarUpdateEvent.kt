package com.lorrenia.quasato.profile.event

/**
 * Posted when a new avatar was cropped: path is the cropped image file. The profile reloads.
 */
class AvatarUpdateEvent {
    var path: String? = null
}
