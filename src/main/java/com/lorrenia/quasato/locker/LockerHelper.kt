/*
 * Holds the yes/no checks the presenter uses to choose a lock screen. None take arguments; each
 * reads global state through App.INSTANCE or singletons.
 */
package com.lorrenia.quasato.locker

import android.app.KeyguardManager
import android.content.Context
import com.lorrenia.framework.App
import com.lorrenia.quasato.locker.d.ChargingChecker
import com.lorrenia.quasato.player.PlayerController
import com.lorrenia.quasato.user.UserManager2

// 锁屏状态判断
object LockerHelper {

fun isPlaying(): Boolean {
    return PlayerController.getInstance().isPrepared
}

fun isKtvLocker(): Boolean {
    return false
}

fun isLiveLocker(): Boolean {
    return false
}

/**
 * Both conditions must hold: the device is charging and the user is logged out. If it is not
 * charging, && skips the login check.
 */
fun isRecommendLocker(): Boolean {
    return ChargingChecker.isCharging(App.INSTANCE) && UserManager2.isLoggedOut()
}


/**
 * 手机是否设置密码
 */
fun isKeyguardSecure(): Boolean {
    val keyguardManager = App.INSTANCE.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    return keyguardManager.isKeyguardSecure
}
}
