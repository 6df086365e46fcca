/*
 * Emits one fixed item, the bytes of -2 with the text notsupport, then completes. DeviceVerifier
 * uses it when Google Play services is unavailable.
 */
package com.milelin.antispam

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal object UnsupportedSource : ObservableOnSubscribe<Pair<ByteArray, String>> {
    override fun subscribe(emitter: ObservableEmitter<Pair<ByteArray, String>>) {
        emitter.onNext(
            Pair(
                "-2".toByteArray(),
                "notsupport"
            )
        )
        emitter.onComplete()
    }
}
