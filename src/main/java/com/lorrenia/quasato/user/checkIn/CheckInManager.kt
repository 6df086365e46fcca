package com.lorrenia.quasato.user.checkIn

import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.CheckInEvent
import io.reactivex.Observable

/**
 * The check-in state other screens show: the red dot on the profile's check-in button.
 */
object CheckInManager {

    fun isLogin(): Boolean = UserManager2.isLoggedIn()

    /** The dot shows while today's check-in is neither done nor its page visited. */
    fun isShowDot(): Boolean = isLogin() && CheckInHelper.canCheckInToday()

    /** Emits each time a check-in is made or found done (CheckInHelper posts CheckInEvent). */
    fun observeDotState(): Observable<CheckInEvent> = EventBus.getDefault().toObservable(CheckInEvent::class.java)
}
