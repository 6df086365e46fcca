/*
 * Bottom sheet that prompts the user to enable push notifications. The close icon only dismisses
 * it. The turn-on button dismisses it, opens the app's settings screen through the hosting
 * activity and logs a click event tagged with the reminder page source.
 */
package com.lorrenia.quasato.message.view

import android.app.Activity
import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.notice.MessageReminder

class PushGuideDialog(context: Context) : BottomSheetDialog(context), View.OnClickListener {

    private val imgClose: ImageView
    private val tvTitle: TextView
    private val tvContent: TextView
    private val tvTurnOn: TextView
    private val activity: Activity

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_msg_push_guide, null)
        setContentView(view)
        imgClose = view.findViewById<View>(R.id.img_close) as ImageView
        tvTitle = view.findViewById<View>(R.id.tv_title) as TextView
        tvContent = view.findViewById<View>(R.id.tv_content) as TextView
        tvTurnOn = view.findViewById<View>(R.id.tv_turn_on) as TextView
        // The dialog must be built with an Activity context; any other context makes this cast
        // throw.
        this.activity = context as Activity
        setListeners()
    }

    private fun setListeners() {
        imgClose.setOnClickListener(this)
        tvTurnOn.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // Only the two views registered in setListeners route here; any other id is ignored.
        when (view.id) {
            R.id.img_close -> dismiss()
            R.id.tv_turn_on -> onTurnOnClicked()
        }
    }

    private fun onTurnOnClicked() {
        // Dismissed first, so the sheet is gone when the user comes back from settings.
        dismiss()
        DeviceUtils.openAppSettings(activity)
        EventLogger.getInstance().trackClick(MessageReminder.pageSource, "notify_guide", "", null)
    }
}
