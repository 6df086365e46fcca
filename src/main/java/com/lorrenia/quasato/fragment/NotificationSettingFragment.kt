/*
 * Shows a single switch for recommendation notifications and reports its use to EventLogger. On
 * view creation the switch is loaded from AppPreferences, and a show event is logged with the
 * current state. After that, each toggle saves the choice, schedules or cancels the recommendation
 * alarm, and logs a click named open or close. getPage supplies the page name for both events.
 */
package com.lorrenia.quasato.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.lorrenia.framework.base.TrackedFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.recommendnotification.RecommendNotificationService

class NotificationSettingFragment : TrackedFragment2(), LogParams {

    private val cbNotificationSet: CheckBox by bindView(R.id.cb_settings_notify)

    override fun getPage(): String {
        return "setting_notification"
    }

    override fun getSource(): String {
        return ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.notification_sub_setting, container, false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        setupNotificationSwitch()
    }

    private fun setupNotificationSwitch() {
        cbNotificationSet.isChecked = AppPreferences.isOpenNotificationSetting
        val eventMap = hashMapOf<String, Any>()
        // State is logged as 1 when notifications are on and 0 when off.
        eventMap["state"] = if (AppPreferences.isOpenNotificationSetting) 1 else 0
        EventLogger.getInstance().trackShow(getPage(), "notification_button", getSource(), eventMap)
        // Registered after the initial isChecked assignment, so loading the saved state neither
        // logs a click nor touches the alarm.
        cbNotificationSet.setOnCheckedChangeListener { _, isChecked ->
            AppPreferences.hasSettedNotification = true
            AppPreferences.isOpenNotificationSetting = isChecked
            val action: String
            if (isChecked) {
                //更新推荐闹钟时间
                RecommendNotificationService.scheduleAlarm(activity)
                action = "open"
            } else {
                //取消推荐闹钟
                RecommendNotificationService.cancelAlarm(activity)
                RecommendNotificationService.setEnabled(true)
                action = "close"
            }
            // The click event carries only the action name, with no extra params.
            EventLogger.getInstance().trackClick(
                    getPage(),
                    action,
                    getSource(),
                    null)
        }
    }
}
