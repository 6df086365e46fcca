/*
 * Adapts a Kotlin function to an RxJava Action, as Completable.fromAction needs.
 */
package com.lorrenia.quasato.hashtag

import io.reactivex.functions.Action

class InvokeAction(private val action: () -> Unit) : Action {

    override fun run() {
        action.invoke()
    }
}
