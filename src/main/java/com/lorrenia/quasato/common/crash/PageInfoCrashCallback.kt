/*
 * Runs when Bugly starts handling a crash. It reads the top page and source names from
 * StateManager, logs them through CrashReporter.trackPage and returns them as the extra fields for
 * that report.
 */
package com.lorrenia.quasato.common.crash

import android.support.v4.util.ArrayMap
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.framework.state.StateManager

/**
 * page和source 上报crash
 */
class PageInfoCrashCallback : CrashReport.CrashHandleCallback() {
    override fun onCrashHandleStart(
        crashType: Int,
        errorType: String?,
        errorMessage: String?,
        errorStackTrace: String?
    ): MutableMap<String, String>? {
        // Null names become "", so the returned map never holds null values.
        val page = StateManager.getInstance().topPageName ?: ""
        val source = StateManager.getInstance().sourceName ?: ""
        CrashReporter.trackPage(page, source)
        val extraParamsMap = ArrayMap<String, String>()
        extraParamsMap.put("page", page)
        extraParamsMap.put("source", source)
        return extraParamsMap

    }

}
