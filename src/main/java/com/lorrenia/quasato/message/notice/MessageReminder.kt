/*
 * Decides when to prompt the user to turn on notifications and shows that prompt. The checks read
 * the system notification state plus counters and timestamps in UserPrefs, while showDialog writes
 * those prefs and the in-memory dialogShown flag that shouldShowDialog reads, so the check belongs
 * before each showDialog call.
 */
package com.lorrenia.quasato.message.notice

import android.app.Activity
import android.content.Context
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.quasato.message.view.PushGuideDialog
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.checkIn.CheckInHelper

class MessageReminder {
    companion object {

        /**
         * True from just before show until dismissal; held in memory only, so it resets with the
         * process.
         */
        private var dialogShown = false
        var pageSource = ""

        fun shouldShowDialog(): Boolean {
            return if (!DeviceUtils.areNotificationsEnabled()) {
                // A count of at most 2 allows three showings in all, as showDialog adds one each
                // time.
                UserPrefs.pushTurnDialogCount <= 2 && !dialogShown && CheckInHelper.isDateBeforeToday(UserPrefs.lastPushTurnDialogTime)
            } else {
                false
            }
        }

        fun shouldShowRetentionDialog(): Boolean {
            return (!DeviceUtils.areNotificationsEnabled()) &&
                    UserPrefs.pushTurnTipCount <= 2 &&
                    CheckInHelper.toDateNumber(System.currentTimeMillis()) > CheckInHelper.toDateNumber(UserPrefs.pushTurnTipCloseTime) &&
                    CheckInHelper.toDateNumber(UserPrefs.lastPushTurnTipTime) <= CheckInHelper.toDateNumber(System.currentTimeMillis())
        }

        fun isPastWindowEnd(): Boolean {
            return CheckInHelper.toDateNumber(System.currentTimeMillis()) > CheckInHelper.toDateNumber(UserPrefs.lastPushTurnTipTime)
        }

        fun showDialog(mContext: Context) {
            // A non-Activity or dead Activity context shows nothing and leaves the prefs
            // untouched.
            if (mContext is Activity && !ActivityUtils.isActivityDead(mContext)) {
                PushGuideDialog(mContext)
                        .apply {
                            setOnDismissListener { dialogShown = false }
                        }
                        .also {
                            dialogShown = true
                        }
                        .show()

                UserPrefs.setLastPushTurnDialogTime(System.currentTimeMillis())
                UserPrefs.setPushTurnDialogCount(UserPrefs.pushTurnDialogCount + 1)
            }
        }
    }
}
