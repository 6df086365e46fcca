/*
 * A developer-only test screen built entirely in code with the Anko DSL. onCreate assembles a top
 * bar and a scrolling list of headed sections, and each row is a CheckableItemView. Most rows
 * either open another screen or route, or flip a boolean in AppPreferences. The activity keeps no
 * state of its own. Checkbox rows read their preference once when the list is built and write it
 * back on every change. Labels computed at build time are not refreshed while the screen stays
 * open.
 */
package com.lorrenia.quasato.test.develop

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.lorrenia.common.view.TranslucentTopBar
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.setBackgroundColorRes
import com.lorrenia.photoalbum.MimeType
import com.lorrenia.photoalbum.PhotoAlbum
import com.lorrenia.photoalbum.engine.impl.DefaultImageEngine
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SplashActivity
import com.lorrenia.quasato.common.notification.NotificationHelper
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.locker.LockerType
import com.lorrenia.quasato.locker.ui.LockScreenActivity
import com.lorrenia.quasato.publish.upload.AutoUploadManager
import com.lorrenia.quasato.test.TestBadgeActivity
import com.lorrenia.quasato.test.TestBgmActivity
import com.lorrenia.quasato.test.TestCaptureRecordActivity
import com.lorrenia.quasato.test.TestUploadActivity
import com.lorrenia.quasato.test.avatar.TestAvatarActivity
import com.lorrenia.quasato.trend.TrendSwitch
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

/**
 * Develop模式下的测试入口
 */
class DevelopTestEntranceActivity : TrackedActivity() {
    /**
     * Suppresses the lint warning about concatenated strings passed to setText, such as the
     * sample-rate label built with "+" further down.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Anko's Activity-level verticalLayout makes this layout the content view, so no separate
        // setContentView call is needed.
        verticalLayout {
            layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
            orientation = LinearLayout.VERTICAL
            layoutDirection = View.LAYOUT_DIRECTION_LTR

            // A theme of 0 makes ankoView build the view with the activity context as is, without
            // a theme wrapper; every row below uses the same pattern.
            ankoView({ TranslucentTopBar(it) }, theme = 0) {
                toolbar {
                    title = "Develop"
                    // The navigation icon closes this screen instead of going up to a parent
                    // activity.
                    setNavigationOnClickListener { finish() }
                }.applyRecursively { }
            }.lparams(matchParent, wrapContent)

            // Only this scroll view scrolls, so the top bar above stays fixed while the long list
            // of rows scrolls under it.
            scrollView {
                layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)

                verticalLayout {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                    setBackgroundColorRes(R.color.app_bg)

                    textView {
                        textSize = 12f
                        text = "充值测试"
                    }.lparams { margin = dip(12) }

                    // The click listener is attached to the view that ankoView returns, which is
                    // the row itself, so tapping anywhere on the row opens the router URL.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "GOOGLE 充值"
                    }.setOnClickListener {
                        UrlRouter.openUrl(this@DevelopTestEntranceActivity, "sm://recharge")
                    }

                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "GOOGLE充值必掉单"
                        checkbox.visibility = View.VISIBLE
                        // The initial state is read from the preference before the listener is
                        // attached, so filling in the checkbox does not trigger a write back to
                        // AppPreferences.
                        checkbox.isChecked = AppPreferences.googlePurchaseDorp
                        checkbox.setOnCheckedChangeListener { compoundButton, isCheck ->
                            AppPreferences.googlePurchaseDorp = isCheck
                        }
                    }

                    textView {
                        textSize = 12f
                        text = "推送测试"
                    }.lparams { margin = dip(12) }
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "定时推送"
                        // The alarm time is read once while the list is built. The row has no
                        // click handler, so it only displays the value as it was when the screen
                        // opened.
                        content.text = NotificationHelper.getAlarmTime()
                    }

                    textView {
                        textSize = 12f
                        text = "互娱测试"
                    }.lparams { margin = dip(12) }
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "自动重传测试"
                    }.setOnClickListener {
                        // Runs immediately on tap, with no confirmation. It retries every failed
                        // upload that AutoUploadManager holds.
                        AutoUploadManager.startSession()
                    }

                    textView {
                        textSize = 12f
                        text = "其他测试"
                    }.lparams { margin = dip(12) }
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "config接口测试"
                    }.setOnClickListener {
                        // Starts SplashActivity on top of this screen. No flags are set, so this
                        // screen stays in the back stack and is shown again when the splash screen
                        // finishes.
                        startActivity<SplashActivity>()
                    }
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "锁屏页面"
                    }.setOnClickListener {
                        // The index `which` follows the order of the item array. If an item is
                        // inserted or reordered, the when branches must be shifted to match. For
                        // example, index 2, the third item, maps to LockerType.typeKtv.
                        AlertDialog.Builder(this@DevelopTestEntranceActivity).setTitle("打开锁屏界面").setItems(arrayOf("播放页面", "推荐直播", "推荐KTV", "推荐内容")) { dialog, which ->
                            when (which) {
                                0 -> LockScreenActivity.start(this@DevelopTestEntranceActivity, LockerType.typePlay)
                                1 -> LockScreenActivity.start(this@DevelopTestEntranceActivity, LockerType.typeLive)
                                2 -> LockScreenActivity.start(this@DevelopTestEntranceActivity, LockerType.typeKtv)
                                3 -> LockScreenActivity.start(this@DevelopTestEntranceActivity, LockerType.typeRecommend)
                            }
                            // Each of the four choices leads here, so the dialog closes after
                            // whichever lock screen variant was started.
                            dialog.dismiss()
                        }.show()
                    }

                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "用户头像框、认证图标全尺寸适配"
                    }.setOnClickListener {
                        // Each of these test screens is opened through its own static start
                        // helper, which receives this activity as the context.
                        TestAvatarActivity.start(this@DevelopTestEntranceActivity)
                    }

                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "头衔挂件"
                    }.setOnClickListener {
                        TestBadgeActivity.start(this@DevelopTestEntranceActivity)
                    }

                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "DeepLink 测试"
                    }.setOnClickListener {
                        TestDeepLinkActivity.start(this@DevelopTestEntranceActivity)
                    }
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "WebPageFragment 测试"
                    }.setOnClickListener {
                        TestWebPageFragmentActivity.start(this@DevelopTestEntranceActivity)
                    }

                    textView {
                        textSize = 12f
                        text = "更改系统音频采样率测试"
                    }.lparams { margin = dip(12) }

                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        // The label describes the meaning of the checkbox: checked means 44.1K,
                        // unchecked means 48K. This screen only stores the boolean, and other code
                        // must turn it into a rate.
                        title.text = "更改系统音频采样率为" + "44.1K/48K" + "\n勾选为" + "44.1K" + "否则为" + "48K"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences.resampleSysEnable
                        checkbox.setOnCheckedChangeListener { compoundButton, isCheck ->
                            AppPreferences.resampleSysEnable = isCheck
                        }
                    }
                    // This toggle is stored independently of the resample toggle above. Nothing
                    // here stops both being on or off at the same time.
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "使用服务器下发的采样率"
                        checkbox.visibility = View.VISIBLE
                        checkbox.isChecked = AppPreferences.useServerSampleRateEnable
                        checkbox.setOnCheckedChangeListener { compoundButton, isCheck ->
                            AppPreferences.useServerSampleRateEnable = isCheck
                        }
                    }

                    textView {
                        textSize = 12f
                        text = ""
                    }.lparams { margin = dip(12) }

                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "上传测试"
                        // Inside the ankoView lambda the receiver is the CheckableItemView. This
                        // call therefore attaches to the row just as the chained form does, and
                        // the activity has to be named explicitly as
                        // this@DevelopTestEntranceActivity.
                        setOnClickListener {
                            startActivity(Intent(this@DevelopTestEntranceActivity, TestUploadActivity::class.java))
                        }
                    }

                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "Topic详情页面"
                        setOnClickListener {
                            // Always opens the topic with id "1", so that topic must exist on the
                            // backend for the page to show content.
                            TopicDetailActivity.launch(this@DevelopTestEntranceActivity, "1")
                        }
                    }

                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "BGM Record 测试"
                    }.setOnClickListener {
                        startActivity(Intent(this@DevelopTestEntranceActivity, TestCaptureRecordActivity::class.java))
                    }

                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "BGM Edit 测试"
                    }.setOnClickListener {
                        startActivity(Intent(this@DevelopTestEntranceActivity, TestBgmActivity::class.java))
                    }

                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "相册测试"
                        setOnClickListener {
                            // Opens the album picker for all media types with numbered selection
                            // and at most 9 items. The selection is delivered as an activity
                            // result with request code 1.
                            PhotoAlbum.from(this@DevelopTestEntranceActivity)
                                    .choose(MimeType.ofAll())
                                    .countable(true)
                                    .maxSelectable(9)
                                    .gridExpectedSize(360)
                                    .restrictOrientation(-1)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(DefaultImageEngine())
                                    .forResult(1)
                        }
                    }

                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "Capture测试"
                    }.setOnClickListener {
                        // Routes through UrlRouter with the deep link that DeepLinks.mySongs()
                        // builds, rather than starting an activity directly.
                        UrlRouter.openUrl(this@DevelopTestEntranceActivity, DeepLinks.mySongs())
                    }

                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "Capture Preview测试"
                    }.setOnClickListener {
                        // The route string is passed to UrlRouter exactly as written, trailing "?"
                        // included.
                        UrlRouter.openUrl(this@DevelopTestEntranceActivity, "sm://publish/previewcapture/?")
                    }

                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        title.text = "debugTrendFeedOpen"
                        checkbox.visibility = View.VISIBLE
                        // Same pattern as the other checkbox rows: the preference is read once,
                        // then written on every toggle.
                        checkbox.isChecked = AppPreferences.debugTrendFeedOpen
                        checkbox.setOnCheckedChangeListener { compoundButton, isCheck ->
                            AppPreferences.debugTrendFeedOpen = isCheck
                        }
                    }
                    ankoView({ CheckableItemView(it) }, theme = 0) {
                        // The label is computed once from TrendSwitch.isTrendMode() when the list
                        // is built. For example, if trend mode is on, the row reads 小图.
                        title.text = "feed单图大小: ${if (TrendSwitch.isTrendMode()) "小图" else "大图" }"
                    }.setOnClickListener {
                        // A tap stores 0 when trend mode is on and 1 otherwise, then closes the
                        // screen. Reopening it rebuilds the label from the current state instead
                        // of leaving a stale one on screen.
                        AppPreferences.debugTrendFeedImage = if (TrendSwitch.isTrendMode()) 0 else 1
                        finish()
                    }

                    textView {
                        textSize = 12f
                        text = ""
                    }.lparams { margin = dip(12) }
                }
            }

            // The root layout gets the same app_bg color as the inner list, so the area outside
            // the list matches it.
            setBackgroundColorRes(R.color.app_bg)
        }
    }

    companion object {
        fun launch(context: Context) {
        }
    }
}
