/*
 * Mutable holder pairing a noble flag with an image string.
 */
package com.lorrenia.quasato.profile.placeholder

class NobleInfo(
    var isNoble: Boolean,
    var nobleImage: String
)
