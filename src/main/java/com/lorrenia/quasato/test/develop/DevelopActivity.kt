/*
 * Builds a developer settings screen in code with Anko: a top bar over a scrolling column of
 * CheckableItemView rows, grouped under small text headers. Each row does one of three things: it
 * shows read-only info such as version, ids, locale and tokens; it opens another test screen when
 * tapped; or it has a checkbox wired to a listener object in this package that writes an
 * AppPreferences flag. The companion holds two values that the animation tuning listeners change
 * in place, and restartApp, which the QUIC toggle calls after its delay. onResume rewrites the
 * version text that onCreate first fills in.
 */
package com.lorrenia.quasato.test.develop

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.prirara.module.kit.Log
import com.lorrenia.common.view.TranslucentTopBar
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.network.NetworkManager
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.DeviceIdUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.SystemUtils
import com.lorrenia.framework.utils.ext.setBackgroundColorRes
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SplashActivity
import com.lorrenia.quasato.test.TestActivity1
import com.lorrenia.quasato.test.TestTrendPreloadCoverActivity
import com.lorrenia.quasato.test.TestVersionCodeActivity
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.guide.NuxLanguageActivity

import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class DevelopActivity : TrackedActivity() {
    companion object {
        /**
         * Restarts the app in a new process. It schedules SplashActivity to launch about a second
         * from now through an alarm, then finishes the given activity and kills the current
         * process. Callers should not expect code after this call to run.
         */
        fun restartApp(act: Activity) {
            val mStartActivity = Intent(act, SplashActivity::class.java)
            // FLAG_CANCEL_CURRENT cancels any existing pending intent with the same request code 0
            // and an equal intent before this one is made, so only this launch is scheduled.
            val mPendingIntent = PendingIntent.getActivity(act, 0, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT)
            // The alarm is held by the system alarm service, so it still fires after this process
            // is gone. That is why it must be set before the kill. RTC uses wall-clock time and
            // does not wake a sleeping device.
            val mgr = act.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            mgr!!.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent)
            act.finish()
            Process.killProcess(Process.myPid())
            System.exit(0)
        }

        /**
         * Opens this screen from the given context with a plain intent and no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, DevelopActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Milliseconds shown on the animation duration row. AnimationDurationIncreaseListener
         * raises it by 50 per tap. It lives in the companion, so it is shared across the process
         * and goes back to 300 after a restart.
         */
        var animationDuration = 300L
        /**
         * Raised by ReturnFractionIncreaseListener in steps of 5 and wrapped to 500 once above
         * 1000. From 990, the third tap takes it from 1000 to 1005 and then down to 500.
         */
        var returnAnimationFraction = 990
    }

    /**
     * Points at the version row's content view. It is set while onCreate builds the layout, and
     * onResume depends on that, since onResume always runs after onCreate.
     */
    private lateinit var versionName: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This outer column becomes the activity's content view. Layout direction is forced to
        // LTR, so rows keep left-to-right order under RTL locales.
        verticalLayout {
            orientation = LinearLayout.VERTICAL
            layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR

            layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)

            // The toolbar sits inside a TranslucentTopBar. theme = 0 passes no theme override to
            // the view, and the navigation button simply finishes this screen.
            ankoView({ TranslucentTopBar(it) }, theme = 0) {
                // Once the toolbar is built, applyRecursively runs IgnoreViewClickListener on the
                // toolbar and on each of its descendants, and that function does nothing to them.
                toolbar {
                    title = "Develop"
                    setNavigationOnClickListener {
                        finish()
                    }
                }.applyRecursively(IgnoreViewClickListener)
            }.lparams(matchParent, wrapContent)
            // A ScrollView holds a single direct child, so every header and row below goes into
            // the one inner vertical column.
            scrollView {
                layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                verticalLayout {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                    setBackgroundColorRes(R.color.app_bg)
                    // Section headers are 12sp text views with 12dp margins. The rows after a
                    // header belong to that section until the next header.
                    textView {
                        textSize = 12f
                        text = "测试信息"
                    }.lparams(wrapContent, wrapContent) {
                        margin = dip(12)
                    }
                    // The content view is saved in versionName so onResume can rewrite it. The
                    // text is "Version <name>(<code>)" plus a fixed second line, and tapping opens
                    // TestVersionCodeActivity.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "Version"
                        versionName = content
                        versionName.text = "Version " + DeviceUtils.getVersionName() + "(" + DeviceUtils.getVersionCode() + ")\n2019-04-26-09-59_c4dc45a_release"
                        setOnClickListener {
                            startActivity<TestVersionCodeActivity>()
                        }
                    }
                    // The user id is made selectable so it can be copied, and it is also logged
                    // under the "develop" tag. It is read once here, so a change of user only
                    // shows after the screen is rebuilt.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "UserID"
                        content.text = UserManager.getCurrentUserId().toString()
                        content.setTextIsSelectable(true)
                        Log.d("develop", "uid  =  ${UserManager.getCurrentUserId()}")
                    }
                    // Same pattern as the UserID row: the device id is selectable and logged under
                    // "develop".
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "DeviceId"
                        content.text = DeviceIdUtils.getDeviceId().toString()
                        content.setTextIsSelectable(true)
                        Log.d("develop", "deviceId  =  ${DeviceIdUtils.getDeviceId()}")
                    }
                    // The language rows are filled once in onCreate and are not refreshed in
                    // onResume. A language change only appears after the screen is recreated.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "app_language"
                        content.text = SystemUtils.getLocaleTag().toString()
                    }
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "content_language"
                        content.text = SystemUtils.getStoredValue().toString()
                    }
                    textView {
                        textSize = 12f
                        text = "API服务器"
                    }.lparams(wrapContent, wrapContent) {
                        margin = dip(12)
                    }
                    // Shows NetworkManager.getBaseUrl() when the screen is built, and tapping
                    // opens TestActivity1. Coming back does not refresh this text, because
                    // onResume only rewrites the version row.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "API服务器"
                        content.text = NetworkManager.getBaseUrl()
                        setOnClickListener {
                            startActivity<TestActivity1>()
                        }
                    }
                    // In every checkbox row, isChecked is set from the stored flag before the
                    // listener is attached. That way the initial state does not fire the listener;
                    // here that would start a restart every time the screen opens. The listener
                    // gets this row, to post the delayed restart on, and the activity, to finish.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "使用QUIC"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences.quicDebugEnable
                        checkbox.setOnCheckedChangeListener(DelayedRestartOnCheckListener(this, this@DevelopActivity))
                    }
                    // Writes eventTrackDebug right away through TrackerToggleListener. No restart
                    // follows.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "测试打点服务器"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences.eventTrackDebug
                        checkbox.setOnCheckedChangeListener(TrackerToggleListener)
                    }
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "Bugly Debug"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences.buglyDebug
                        checkbox.setOnCheckedChangeListener(BuglyDebugToggleListener)
                    }
                    // Besides storing the flag, LeakCanaryToggleListener also switches LeakMonitor
                    // on or off immediately.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "Leak Canary"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences.leakCanary
                        checkbox.setOnCheckedChangeListener(LeakCanaryToggleListener)
                    }
                    // Opens the combined test entrance screen through
                    // DevelopTestEntranceActivity.launch.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "测试入口汇总"
                        setOnClickListener {
                            DevelopTestEntranceActivity.launch(this@DevelopActivity)
                        }
                    }
                    textView {
                        textSize = 12f
                        text = "UI交互测试"
                    }.lparams(wrapContent, wrapContent) {
                        margin = dip(12)
                    }
                    // The three feed toggles that follow each write one AppPreferences flag when
                    // changed and do nothing else.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "预加载视频"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences.preloadVideoInFeed
                        checkbox.setOnCheckedChangeListener(VideoPreloadToggleListener)
                    }
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "预加载卡片内容"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences.enablePreloadContentInFeed
                        checkbox.setOnCheckedChangeListener(PreloadCardToggleListener)
                    }
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "使用webp格式"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences.requestWebp
                        checkbox.setOnCheckedChangeListener(WebpToggleListener)
                    }
                    // Shows preloadImageCount as read in onCreate, and tapping opens
                    // TestTrendPreloadCoverActivity. A count changed there only shows here after
                    // the screen is rebuilt.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "首页预加载封面数"
                        content.text = AppPreferences.preloadImageCount.toString()
                        setOnClickListener {
                            startActivity<TestTrendPreloadCoverActivity>()
                        }
                    }
                    // setOnClickListener is called on the row itself, so the clicked view that
                    // AnimationDurationIncreaseListener receives is this CheckableItemView. Its
                    // cast succeeds and the listener rewrites this row's content text.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "切换动画时长"
                        content.text = "${animationDuration}ms"
                        setOnClickListener(AnimationDurationIncreaseListener)
                    }
                    // Same pattern as the duration row: ReturnFractionIncreaseListener receives
                    // this row as the clicked view and updates its text.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "ReturnAnimationFraction"
                        content.text = "${returnAnimationFraction}ms"
                        setOnClickListener(ReturnFractionIncreaseListener)
                    }
                    textView {
                        textSize = 12f
                        text = "测试入口"
                    }.lparams(wrapContent, wrapContent) {
                        margin = dip(12)
                    }
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "Log Record"
                        setOnClickListener {
                            LogRecordTestActivity.start(this@DevelopActivity)
                        }
                    }
                    // Started with plain startActivity, not for a result, so this screen's
                    // onActivityResult gets nothing back from the language picker.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "Choose Language"
                        setOnClickListener {
                            startActivity(Intent(this@DevelopActivity, NuxLanguageActivity::class.java))
                        }
                    }
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "web js enable"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences.webJsEnable
                        checkbox.setOnCheckedChangeListener(WebJsToggleListener)
                    }
                    textView {
                        textSize = 12f
                        text = "播放器测试"
                    }.lparams(wrapContent, wrapContent) {
                        margin = dip(12)
                    }
                    // Setting isChecked here does not call PreloadSpeedToggleListener, so opening
                    // the screen registers no cache listener. Only a user change adds or removes
                    // PlayerNotifier.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "显示预加载速度"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences.playerDebugSpeed
                        checkbox.setOnCheckedChangeListener(PreloadSpeedToggleListener)
                    }
                    textView {
                        textSize = 12f
                        text = "GCM Token"
                    }.lparams(wrapContent, wrapContent) {
                        margin = dip(12)
                    }
                    // The token goes in the title view, not content, and is selectable for
                    // copying. It is read once while the screen is built.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = AppPreferences.gcmToken
                        title.setTextIsSelectable(true)
                    }
                    textView {
                        textSize = 12f
                        text = "MiPush Token"
                    }.lparams(wrapContent, wrapContent) {
                        margin = dip(12)
                    }
                    // Same as the GCM row: the token sits in the selectable title view and is read
                    // once.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = AppPreferences.miPushToken
                        title.setTextIsSelectable(true)
                    }
                    textView {
                        textSize = 12f
                        text = ""
                    }.lparams(wrapContent, wrapContent) {
                        margin = dip(12)
                    }
                }
            }
            // The outer column gets the same background as the inner list, so space outside the
            // list matches it.
            setBackgroundColorRes(R.color.app_bg)
        }

    }

    /**
     * Rewrites the version text every time the screen comes to the front, for example after
     * returning from TestVersionCodeActivity. The string duplicates the one in onCreate, so both
     * places must change together.
     */
    override fun onResume() {
        super.onResume()
        versionName.text = "Version " + DeviceUtils.getVersionName() + "(" + DeviceUtils.getVersionCode() + ")\n2019-04-26-09-59_c4dc45a_release"
    }

    /**
     * Logs every result with its extras and the "choose_topic" extra. If data is null, the topic
     * is null and prints as "null". Only request code 10001 with RESULT_OK gets the second log
     * line.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val topic = data?.getStringExtra("choose_topic")
        LogUtils.debug("返回来了：" + data?.extras + "<-------> " + requestCode + " <----> " + topic)
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK){
            val topic = data?.getStringExtra("choose_topic")
            LogUtils.debug("我选择了一个牛逼的Topic：" + topic)

        }
    }
}
