package com.lorrenia.live.wallet.event

/**
 * Posted by Wallet when the starlight amount is set: the amount it had and the amount it has now.
 */
class StarlightChangeEvent(val origin: Long, val current: Long)
