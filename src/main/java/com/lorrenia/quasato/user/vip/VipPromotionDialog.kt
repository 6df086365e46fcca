/*
 * Shows a promotion dialog filled from a VipPromotion model and logs one event each time it
 * closes. onCreate sets the layout, copies any non-null title, description and button text into
 * the views, then wires both buttons. Showing the dialog clears a UserPrefs flag. The confirm
 * button opens model.shareText through UrlRouter when it is not empty and records that in
 * resultSet, which dismiss sends as the event's "result".
 */
package com.lorrenia.quasato.user.vip

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserPrefs

class VipPromotionDialog(context: Context, val model: VipPromotion) : Dialog(context) {
    private val btnConfirm: QuasaToButton by bindView(R.id.btn_confirm)

    private val imgClose: ImageView by bindView(R.id.img_close)

    private val tvTitle: TextView by bindView(R.id.tv_title)

    private val tvDesc: TextView by bindView(R.id.tv_description)

    private var resultSet: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature has to run before setContentView, or Android throws.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.user_dialog_vip_promotion)
        bindTexts()
        bindListeners()
    }

    private fun bindTexts() {
        // A null field leaves the layout's own text in place.
        model.title?.let { tvTitle.text = it }
        model.desc?.let { tvDesc.text = it }
        model.confirmText?.let { btnConfirm.setText(it) }
    }

    override fun show() {
        super.show()
        UserPrefs.userShowPurchaseVipDialog = false
    }

    private fun bindListeners() {
        btnConfirm.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                if (!model.shareText.isNullOrEmpty()) {
                    UrlRouter.openUrl(context, model.shareText)
                    // Set only when a URL was opened, so tapping confirm with no shareText still
                    // logs result false.
                    resultSet = true
                }
                dismiss()
            }
        })
        imgClose.setOnClickListener { dismiss() }
    }

    override fun dismiss() {
        super.dismiss()
        // Runs on every dismiss, whether from the confirm button, the close icon or elsewhere, so
        // each close logs exactly one event.
        EventLogger.getInstance().logEvent("library", "click", "vip_share", StateManager.getInstance().getSourceName(), MapUtils.of("result", resultSet))
    }

}
