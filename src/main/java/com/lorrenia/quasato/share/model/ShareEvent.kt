package com.lorrenia.quasato.share.model

/**
 * Posted when a share sheet is done with a post, so the screens showing it can close.
 */
class ShareEvent
