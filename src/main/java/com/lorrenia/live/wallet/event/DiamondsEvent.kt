package com.lorrenia.live.wallet.event

/**
 * Posted by Wallet when the diamond amount is set: the amount it had and the amount it has now.
 */
class DiamondsEvent(val origin: Long, val gold: Long) {
    fun getDiamondNum(): Long = gold
}
