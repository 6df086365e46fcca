/*
 * Connects logout events from UserManager2 to LogoutEventSubscriber, which runs the cleanup.
 */
package com.lorrenia.quasato.common

import com.lorrenia.quasato.user.UserManager2

/**
 * 注册用户退出事件的监听器
 */
fun registerLogoutListener() {
    subscribeLogoutEvents()
}

fun reset() {

}

/**
 * 订阅用户退出事件
 */
fun subscribeLogoutEvents() {
    //订阅退出事件
    UserManager2.observeLogout()
        .subscribe(LogoutEventSubscriber)
}
