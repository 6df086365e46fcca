/*
 * Reports each Throwable passed to it as an RxJava Consumer by logging it with its cause and
 * posting it to Bugly's CrashReport.
 */
package com.lorrenia.quasato.util

import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.framework.utils.LogUtils
import io.reactivex.functions.Consumer

class RxErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        reportError(t)
    }

    fun reportError(t: Throwable) {
        LogUtils.errorWithCause("RxJavaPluginErrorHandler::accept()", t)
        CrashReport.postCatchedException(t)
    }
}
