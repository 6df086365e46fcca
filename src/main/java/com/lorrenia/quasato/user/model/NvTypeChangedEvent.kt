package com.lorrenia.quasato.user.model

/**
 * Posted after the server accepted a new adult-content type (1 adult, 2 other).
 */
class NvTypeChangedEvent(@JvmField val nvType: Int)
