package com.lorrenia.live.wallet.event

/**
 * Posted by Wallet when the treasure amount is set: the amount it had and the amount it has now.
 */
class TreasureChangeEvent(val origin: Long, val current: Long)
