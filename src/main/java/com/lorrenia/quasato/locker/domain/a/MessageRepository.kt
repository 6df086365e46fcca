/*
 * Contract for a source that emits locker messages as an Observable stream.
 */
package com.lorrenia.quasato.locker.domain.a

import com.lorrenia.quasato.locker.domain.model.LockerMessage
import io.reactivex.Observable

interface MessageRepository {
    fun fetchMessages(): Observable<LockerMessage>
}
