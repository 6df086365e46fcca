package com.lorrenia.quasato.user.level.reward

/**
 * Posted on RxBus when the user puts on (isActive true) or takes off a level decoration.
 */
data class DecorationActiveEvent(val decorationId: Int, val isActive: Boolean)
