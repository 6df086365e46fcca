package com.lorrenia.quasato.purchase.wallet

import com.lorrenia.framework.recorder.AppRouter

/**
 * 管理用户金币的类
 */
object GoldManager {

    /**
     * 设置金币金额
     */
    @Synchronized
    fun setGold(gold: Long) {
        // Writes are synchronized, but the gold getter is not, so a read can overlap a write.
        AppRouter.setGold(gold)
    }

    /**
     * 获取金币数量
     */
    val gold: Long
        get() = AppRouter.getGold()

    /**
     * Returns the user id from AppRouter, with null turned into an empty string.
     */
    val userName: String
        get() = AppRouter.getUserId().orEmpty()

}
