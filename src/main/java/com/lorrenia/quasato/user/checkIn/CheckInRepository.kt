package com.lorrenia.quasato.user.checkIn

import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.model.CheckInPageModel
import io.reactivex.Observable

/**
 * Where the check-in screen reads its page from, and whether this device still counts today's
 * check-in as open.
 */
object CheckInRepository {

    /** True while no check-in is recorded for the current UTC day. */
    fun isCheckInAvailable(): Boolean = CheckInHelper.isTimeBeforeToday(UserPrefs.userLastCheckInTime)

    fun fetchCheckInPage(): Observable<CheckInPageModel> = CheckInHelper.fetchCheckInPage()
}
