/*
 * Provides a developer screen for inspecting the current user's locally stored event log records.
 * onCreate builds the layout with Anko, fills the text area through showLogData, and posts a
 * persistent notification that reopens this screen. The action rows delete all records, flip two
 * debug preferences, or export the records to a timestamped file on external storage. The export
 * runs through an RxJava chain that queries on an IO thread and reports back on the main thread.
 * The display and export paths share the same query and formatting, and the progress indicator is
 * shown and dismissed around both.
 */
package com.lorrenia.quasato.test.develop

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.NotificationCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.TranslucentTopBar
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.database.DBHelper
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.setBackgroundColorRes
import com.lorrenia.quasato.LogsDao
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.common.analytics.EventLogUploader
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import java.io.File

/**
 * Launched through start; holds the view references that onCreate sets up and that the later
 * methods read.
 */
class LogRecordTestActivity : TrackedActivity() {

    /**
     * Assigned in onCreate before showLogData first runs; reading it earlier throws because it is
     * lateinit.
     */
    private lateinit var tvLogData: TextView
    /**
     * Created on the first show or dismiss call, then reused by both the display and export paths.
     */
    private val mProgressBarUtil by lazy {
        STProgress(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        verticalLayout {
            setBackgroundColorRes(R.color.app_bg)
            lparams(height = matchParent, width = matchParent)
            orientation = LinearLayout.VERTICAL
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            ankoView({ TranslucentTopBar(it) }, theme = 0) {
                toolbar {
                    title = "Develop"
                    setNavigationOnClickListener {
                        finish()
                    }
                }.applyRecursively { }
            }.lparams {
                width = matchParent
                height = wrapContent
            }

            ankoView({ CheckableItemView(it) }, theme = 0) {
                title.text = "DELETE ALL"
            }.setOnClickListener {
                // Removes every row in the logs table, not only the current user's, then redraws
                // so the text area empties at once.
                DBHelper.logsDao().deleteAll()
                toast("delete all")
                showLogData()
            }

            ankoView({ CheckableItemView(it) }, theme = 0) {
                title.text = "保存Log不上传(Save log to local space)"
                checkbox.visibility = View.VISIBLE
                // The initial state mirrors the stored preference, and the listener writes each
                // toggle straight back, so there is no separate save step.
                checkbox.isChecked = AppPreferences.debugNotUploadLogRecord
                checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                    AppPreferences.debugNotUploadLogRecord = isChecked
                }
            }
            ankoView({ CheckableItemView(it) }, theme = 0) {
                title.text = "打开页面时显示source toast"
                checkbox.visibility = View.VISIBLE
                checkbox.isChecked = AppPreferences.debugPageToastOpen
                checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                    AppPreferences.debugPageToastOpen = isChecked
                }
            }
            ankoView({ CheckableItemView(it) }, theme = 0) {
                title.text = "导出到sd卡(Export to SD card)"
            }.setOnClickListener {
                exportLogData()
            }
            scrollView {
                lparams(height = matchParent, width = matchParent)
                verticalLayout {
                    setBackgroundColorRes(R.color.app_bg)
                    orientation = LinearLayout.VERTICAL
                    lparams(height = wrapContent, width = matchParent)
                    textView {
                        textSize = 18f
                        text = "Log 数据"
                    }.lparams {
                        margin = dip(12)
                    }
                    // Selectable so record text can be copied out of the screen.
                    tvLogData = textView {
                        textSize = 12f
                        setTextIsSelectable(true)
                    }.lparams {
                        margin = dip(12)
                        height = matchParent
                        width = matchParent
                    }
                }
            }
        }

        // Must come after the layout block, because tvLogData is only assigned inside it.
        showLogData()
        showLogNotification()
        isInitialized = true
    }

    /**
     * Renders the current user's records as the list's toString, so records "a" and "b" become
     * "[a\n\n, b\n\n]" with brackets and comma separators. If the query throws, the stack trace is
     * printed and the previous text stays.
     */
    private fun showLogData() {
        if (isEnabled() && EventLogUploader.getInstance().isUploading) {
            mProgressBarUtil.show(false, true)
            // While the check above holds, the spinner stays up and this method re-posts itself on
            // the view every 1000 ms until uploading ends.
            tvLogData.postDelayed({ showLogData() }, 1000)
        } else {
            mProgressBarUtil.dismiss()
            try {
                tvLogData.text = DBHelper.logsDao()
                        .queryBuilder()
                        .where(LogsDao.Properties.uid.eq(UserManager.currentUserId))
                        .list()
                        .map { it.data + "\n\n" }
                        .toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * The map returns either the written path or the caught Exception typed as Any. The subscriber
     * tells them apart with an is check, so a caught failure arrives as an ordinary value and the
     * dismiss still runs.
     */
    private fun exportLogData() {
        mProgressBarUtil.show(false, true)
        if (isEnabled() && EventLogUploader.getInstance().isUploading) {
            tvLogData.postDelayed({ exportLogData() }, 1000)
            return
        }

        // Observable.just("") only triggers the chain; observeOn moves the map onto the IO
        // scheduler so the query and file writes run off the main thread.
        Observable.just("").observeOn(Schedulers.io()).map(object : Function<String, Any> {
            override fun apply(it: String): Any {
                return try {
                    val logData = DBHelper.logsDao()
                            .queryBuilder()
                            .where(LogsDao.Properties.uid.eq(UserManager.currentUserId))
                            .list()
                            .map { it.data + "\n\n" }
                            .toString()
                    // The millisecond timestamp gives each export its own file name under the
                    // external storage root.
                    val path = "${Environment.getExternalStorageDirectory()}/jalebee_debug_${System.currentTimeMillis()}.log"
                    val file = File(path)
                    // The uploader's JSON for the current user is written first, followed by six
                    // newlines that separate it from the record list appended next.
                    FileUtils2.appendToFile(file, "${EventLogUploader.getInstance().toJson(UserManager.currentUserId).toString()}\n\n\n\n\n\n")
                    FileUtils2.appendToFile(file, logData)
                    path
                } catch (e: Exception) {
                    e.printStackTrace()
                    e
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Back on the main thread, an Exception value produces the failure toast with its
            // message; any other value is the path and is shown as the saved location.
            if (it is Exception) ToastUtils.show("export failed: ${it.message}") else ToastUtils.show("save to sd卡: \n$it")
            mProgressBarUtil.dismiss()
        }
    }

    private fun showLogNotification() {
        val builder = NotificationCompat.Builder(this, "1")
        val intent = Intent(this, LogRecordTestActivity::class.java)

        // With the clear-top and single-top flags, tapping the notification returns to an existing
        // instance of this screen instead of stacking another one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

        val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
        builder.setContentTitle("Log")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)

        val notification = builder.build()
        // Keeps the notification from being swiped away, matching setOngoing on the builder.
        notification.flags = Notification.FLAG_ONGOING_EVENT

        val nm = QuasaToApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id 0 means each call replaces the same notification rather than adding a new
        // one.
        nm.notify(0, notification)
    }

    companion object {
        private var isInitialized = false

        /**
         * Plain launch with no extras, using whatever task the caller's context belongs to.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, LogRecordTestActivity::class.java))
        }

        @JvmStatic
        fun isEnabled(): Boolean {
            return false
        }

        fun init(context: Context) {
        }
    }
}
