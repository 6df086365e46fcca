/*
 * Holds four balances in memory. Each setter swaps in the new value and posts an event carrying
 * both the old and the new value, even when they are equal. All methods synchronize on the
 * instance, so one setter's read, write and post cannot interleave with another's, and events are
 * posted while the lock is held.
 */
package com.lorrenia.live.wallet

import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.live.wallet.event.DiamondsEvent
import com.lorrenia.live.wallet.event.ReceiveChangeEvent
import com.lorrenia.live.wallet.event.StarlightChangeEvent
import com.lorrenia.live.wallet.event.TreasureChangeEvent

class Wallet {

    private var gold: Long = 0
    private var starlight: Long = 0
    private var treasure: Long = 0
    private var receive: Long = 0

    @Synchronized
    fun setGold(gold: Long) {
        val originGold = this.gold
        this.gold = gold
        EventBus.getInstance().post(DiamondsEvent(originGold, gold))
    }

    @Synchronized
    fun getGold(): Long {
        return gold
    }

    @Synchronized
    fun setReceive(receive: Long) {
        val originReceive = this.receive
        this.receive = receive
        EventBus.getInstance().post(ReceiveChangeEvent(originReceive, receive))
    }

    @Synchronized
    fun setStarlight(starlight: Long) {
        val originStarlight = this.starlight
        this.starlight = starlight
        EventBus.getInstance().post(StarlightChangeEvent(originStarlight, starlight))
    }

    /**
     * The sendGold argument becomes the new treasure value, and TreasureChangeEvent reports the
     * old and new treasure.
     */
    @Synchronized
    fun setTreasure(sendGold: Long) {
        val originTreasure = treasure
        treasure = sendGold
        EventBus.getInstance().post(TreasureChangeEvent(originTreasure, sendGold))
    }

}
