package com.lorrenia.quasato.user.level.reward

/**
 * Posted on EventBus when the worn decoration changed; hasPendant tells whether one is worn now.
 */
class LevelRewardEvent(@JvmField val hasPendant: Boolean)
