package com.lorrenia.live.wallet.event

/**
 * Posted by Wallet when the receive amount is set: the amount it had and the amount it has now.
 */
class ReceiveChangeEvent(val origin: Long, val current: Long)
