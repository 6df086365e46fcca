/*
 * Acts as an RxJava Consumer of login events and passes each event's userID to CrashReporter as
 * the crash-report user.
 */
package com.lorrenia.quasato.common.crash

import com.lorrenia.quasato.user.model.LoginEvent
import io.reactivex.functions.Consumer

/**
 * 处理登录相关事件的上报
 */
object LoginUserIdSubscriber : Consumer<LoginEvent> {
    fun handleLogin(e: LoginEvent) {
        CrashReporter.setUserId(e.userID)
    }

    override fun accept(e: LoginEvent) {
        handleLogin(e)
    }
}
