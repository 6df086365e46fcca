/*
 * Shows an invitation-based recharge screen that can also buy the first product on its own.
 * onCreate passes the intent to onResult, which either closes the screen when the invite user id
 * is missing or submits an "invite" order. bindInfo then fills the inviter card, stores the
 * RechargeInfo and calls purchaseFirstProduct. The autoRecharge flag ties these steps together: it
 * is read from the intent and cleared once a purchase is requested, so each intent triggers at
 * most one automatic purchase. onNewIntent drops the stored info and runs the same flow again.
 */
package com.lorrenia.quasato.pay

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.RechargeInfo
import com.lorrenia.quasato.web.WebPage

class InviteRechargeActivity : PayBaseActivity() {
    private val mAvatar: AvatarView by bindView(R.id.avatar)
    private val mUserDescription: TextView by bindView(R.id.user_description)
    private val mAboutVipText: TextView by bindView(R.id.txt_about_vip)
    private val mCardTitle: TextView by bindView(R.id.card_title)
    private val mName: TextView by bindView(R.id.user_name)

    private val mBtnClose: ImageView by bindView(R.id.btn_close)

    /**
     * Latest info given to bindInfo. It is null before the first bindInfo and again after
     * onNewIntent, so neither the about-link click nor purchaseFirstProduct can use the previous
     * order's data.
     */
    private var rechargeInfo: RechargeInfo? = null

    private var autoRecharge = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_recharge)
        // onResult runs before setupViews. If it calls finish(), onCreate still continues, so the
        // views are set up anyway.
        onResult(intent)
        setupViews()
    }

    private fun setupViews() {
        mAvatar.setBorder(R.color.white, 3f)
        mAboutVipText.text = ResourceUtils.getStringFormatted(R.string.about_vip, resources.getString(R.string.app_name))
        mAboutVipText.paintFlags = mAboutVipText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        mAboutVipText.setOnClickListener {
            // The click does nothing until bindInfo has stored info with a non-empty aboutLink.
            val aboutLink = rechargeInfo?.aboutLink
            if (!aboutLink.isNullOrEmpty()) {
                EventLogger.getInstance().logEvent(StateManager.getInstance().topPageName, "click", "vip_about", StateManager.getInstance().sourceName, presenter.getTrackParams())
                WebPage.start(this, rechargeInfo!!.aboutLink)
            }
        }

        mBtnClose.setOnClickListener { finish() }
    }

    override fun getPage(): String {
        return "invite_recharge"
    }

    override fun bindInfo(info: RechargeInfo) {
        // Card views change only when the invite section is present; otherwise they keep their
        // previous text and image.
        info.invite?.let {
            mAvatar.loadUrl(it.inviteFromImg)
            mUserDescription.text = it.title
            mCardTitle.text = it.cardTitle
            mName.text = it.stageName
        }
        // The info is stored before purchaseFirstProduct runs, because that method reads the
        // product list from this field.
        rechargeInfo = info
        purchaseFirstProduct()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Clearing the field makes the purchase below wait for the new order's data instead of
        // buying from the old list.
        rechargeInfo = null
        onResult(intent)
        // autoRecharge has just been reset from the new intent. The previous product list was
        // cleared, so the purchase waits for the new order's bindInfo.
        purchaseFirstProduct()
    }

    private fun onResult(intent: Intent?) {
        val type = "invite"
        val inviteUserId = intent?.getStringExtra("vip_invite_user_id")
        val autoRechargeValue = intent?.getStringExtra("recharge_auto") ?: ""
        // The comparison is exact and case-sensitive, so a missing extra, "TRUE" or "1" all leave
        // autoRecharge false.
        autoRecharge = autoRechargeValue == "true"
        // A null or empty invite id closes the screen without submitting any order.
        if (inviteUserId.isNullOrEmpty()) {
            finish()
        } else {
            presenter.submitOrder(type, inviteUserId!!, autoRecharge)
        }
    }

    override fun isFullScreen(): Boolean = true

    /**
     * Buys only when autoRecharge is set and a non-empty product list has arrived. For example,
     * with autoRecharge true and products [A, B], it buys A's sku and clears the flag, so later
     * bindInfo calls do not buy again. If the list is still empty, the flag stays true and a later
     * bindInfo can still trigger the purchase.
     */
    private fun purchaseFirstProduct() {
        if (!autoRecharge) {
            return
        }
        if (!CollectionUtils.isEmpty(rechargeInfo?.productList)) {
            val sku = rechargeInfo!!.productList!![0].sku
            presenter.buyProduct(sku)
            autoRecharge = false
        }
    }

}
