/*
 * Offers date checks based on UTC calendar days and the two check-in network calls. For each item
 * they emit, both calls may record the check-in time in UserPrefs and post a CheckInEvent.
 */
package com.lorrenia.quasato.user.checkIn

import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.model.CheckInEvent
import com.lorrenia.quasato.user.model.CheckInPageModel
import com.lorrenia.quasato.user.model.CheckInResultModel
import com.lorrenia.quasato.user.network.ApiServiceHolder
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CheckInHelper {
    companion object {

        /** Converts a timestamp to its UTC calendar day as a yyyyMMdd number. */
        fun toDateNumber(time: Long): Long {
            val dateFormat = "yyyyMMdd"
            // The yyyyMMdd digits order like calendar days. A single numeric comparison therefore
            // tells whether a time falls on an earlier UTC day, and two times on the same UTC day
            // give equal numbers.
            val format = SimpleDateFormat(dateFormat, Locale.getDefault())
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.format(Date(time)).toLong()
        }

        fun isDateBeforeToday(time: Long): Boolean {
            return toDateNumber(time) < toDateNumber(System.currentTimeMillis())
        }

        fun canCheckInToday(): Boolean {
            // True only if both stored times fall on a UTC day earlier than now.
            return toDateNumber(UserPrefs.userLastEnterCheckInActTime) < toDateNumber(System.currentTimeMillis())
                    && toDateNumber(UserPrefs.userLastCheckInTime) < toDateNumber(System.currentTimeMillis())
        }

        fun requestCheckIn(): Observable<CheckInResultModel> {
            return ApiServiceHolder.instance.api
                .checkIn()
                .doOnNext {
                    UserPrefs.userLastCheckInTime = System.currentTimeMillis()
                    EventBus.getInstance().post(CheckInEvent())
                }
                .compose(CacheTransformers.applyNetworkSchedulers())
        }

        fun fetchCheckInPage(): Observable<CheckInPageModel> {
            return ApiServiceHolder.instance.api
                .getCheckInPageData()
                .doOnNext { result ->
                    if (result.haveCheckedIn.isTrue() && CheckInManager.isLogin()) {
                        UserPrefs.userLastCheckInTime = System.currentTimeMillis()
                        EventBus.getInstance().post(CheckInEvent())
                    }
                }
                .compose(CacheTransformers.applyNetworkSchedulers())
        }

        /**
         * Same comparison as isDateBeforeToday.
         */
        fun isTimeBeforeToday(time: Long) = CheckInHelper.toDateNumber(time) < CheckInHelper.toDateNumber(System.currentTimeMillis())

    }

}
