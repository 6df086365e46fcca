/*
 * Sets up Bugly crash reporting and the data attached to each report. init builds a strategy that
 * uploads only from the main process and adds page and source to every crash through
 * PageInfoCrashCallback. It labels the version, starts Bugly, and sets the user id, falling back
 * to the device id. It then adds extra user data and subscribes LoginUserIdSubscriber, so later
 * logins replace that id through setUserId. trackPage only writes a BuglyLog line under the tag
 * "CrashReporter", and PageInfoCrashCallback calls it at crash time.
 */
package com.lorrenia.quasato.common.crash

import android.text.TextUtils
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.ContextChecks
import com.lorrenia.framework.utils.DeviceIdUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.user.UserManager

/**
 * 错误日志上报器
 */
object CrashReporter {

    fun init() {
        val strategy = CrashReport.UserStrategy(App.INSTANCE)

        // Only the main process uploads reports, while other processes still build the same
        // strategy.
        strategy.isUploadProcess = ContextChecks.isMainProcess(App.INSTANCE)
        strategy.setCrashHandleCallback(PageInfoCrashCallback())
        val versionCode: Int = DeviceUtils.getVersionCode()
        // The label joins the fixed version name and the build's version code with an underscore,
        // so code 120 gives "7.4.3_120".
        strategy.setAppVersion("7.4.3" + "_" + versionCode)
        strategy.setAppPackageName("com.example.android.app")
        // Debug mode is on when the build is debug or the stored buglyDebug preference is set, and
        // the same test marks a development device below.
        CrashReport.initCrashReport(
            App.INSTANCE, "YOUR_BUGLY_APP_ID", AppConfig.isDebug || AppPreferences.buglyDebug, strategy
        )
        val userId = UserManager.getCurrentUserId()
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the device
        // id.
        if (!TextUtils.isEmpty(userId)){
            CrashReport.setUserId(userId)
        }else{
            CrashReport.setUserId(DeviceIdUtils.getDeviceId())
        }
        CrashReport.setIsDevelopmentDevice(App.INSTANCE, AppConfig.isDebug || AppPreferences.buglyDebug)
        CrashReport.putUserData(App.INSTANCE, "language", CommonUtils.getDeviceId())
        CrashReport.putUserData(App.INSTANCE, "country", CommonUtils.getDeviceModel())
        CrashReport.putUserData(App.INSTANCE, "debug", AppConfig.isDebug.toString())
        // Any exception while reading packageCodePath only leaves that key out, and init still
        // reaches the login subscription.
        try {
            CrashReport.putUserData(
                App.INSTANCE,
                "packageCodePath",
                App.INSTANCE.packageCodePath
            )
        }catch (e : Exception) {}

        UserManager.observeLogin().subscribe(LoginUserIdSubscriber)
    }

    fun setUserId(userID: String) {
        CrashReport.setUserId(userID)
    }

    fun putPsVersion(psVersionCode: String) {
        CrashReport.putUserData(App.INSTANCE, "psVersionCode", psVersionCode)
    }

    fun trackPage(page: String, source: String) {
        BuglyLog.d("CrashReporter", "trackPage(page=$page source=$source)")
    }
}
