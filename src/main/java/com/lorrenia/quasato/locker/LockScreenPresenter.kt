/*
 * Drives the lock screen feature. start and stop launch or halt LockScreenService on the
 * application context. show picks one lock screen variant and opens LockScreenActivity with its
 * LockerType code. show, setEnabled and isEnabled all go through the injected
 * LockSwitchRepository, so they agree on the same stored switch.
 */
package com.lorrenia.quasato.locker

import android.content.Context
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.locker.LockerHelper.isKtvLocker
import com.lorrenia.quasato.locker.LockerHelper.isLiveLocker
import com.lorrenia.quasato.locker.LockerHelper.isPlaying
import com.lorrenia.quasato.locker.LockerHelper.isRecommendLocker
import com.lorrenia.quasato.locker.domain.a.LockSwitchRepository
import com.lorrenia.quasato.locker.service.LockScreenService
import com.lorrenia.quasato.locker.ui.LockScreenActivity

class LockScreenPresenter(private val lockerConfig: LockSwitchRepository) : LockScreenContract {
    override fun start() {
        LockScreenService.startService(App.INSTANCE)
    }

    override fun stop() {
        LockScreenService.stopService(App.INSTANCE)
    }

    /**
     * Conditions are checked in a fixed priority: playback, then ktv, then live, then recommend.
     * The first true one wins and later checks are never asked. For example, with a prepared
     * player while charging and logged out, the play locker opens, not the recommend one. When the
     * switch is off, nothing is logged or started.
     */
    override fun show(context: Context) {
        if (lockerConfig.isLockSwitchOn()) {
            if (isPlaying()) {
                LogUtils.warn("show play locker")
                LockScreenActivity.start(context, LockerType.typePlay)
            } else {
                if (isKtvLocker()) {
                    LogUtils.warn("show ktv locker")
                    LockScreenActivity.start(context, LockerType.typeKtv)
                } else {
                    if (isLiveLocker()) {
                        LogUtils.warn("show live locker")
                        LockScreenActivity.start(context, LockerType.typeLive)
                    } else {
                        if (isRecommendLocker()) {
                            LogUtils.warn("show recommend locker")
                            LockScreenActivity.start(context, LockerType.typeRecommend)
                        } else {
                            LogUtils.warn("don't show locker")
                        }
                    }
                }
            }
        }
    }

    /**
     * Saving through the repository also marks the value as chosen by the user. After that,
     * isLockSwitchOn stops falling back to the config default.
     */
    override fun setEnabled(enabled: Boolean) {
        lockerConfig.saveLockSwitch(enabled)
    }

    override fun isEnabled(): Boolean {
        return lockerConfig.isLockSwitchOn()
    }
}
