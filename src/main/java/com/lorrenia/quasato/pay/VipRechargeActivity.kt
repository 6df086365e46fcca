/*
 * Shows the VIP recharge screen for the PayContract.vipSongsType recharge type only; any other
 * type closes it at once. launch stores the song media in a companion field and opens the recharge
 * deep link, and the sing tab later reads that field to open the song's detail page. bindInfo
 * shows or hides the three shortcut tabs from innerLink and then calls presenter.reconnect.
 * Because pendingMedia is shared by every instance, the most recent launch call decides which song
 * opens.
 */
package com.lorrenia.quasato.pay

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.RechargeInfo
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.util.ActivityJumpUtil

class VipRechargeActivity : PayBaseActivity() {

    private val mTxtRestore: TextView by bindView(R.id.txt_restore)
    private val mBtnClose: ImageView by bindView(R.id.btn_close)
    private val mTxtGoSing: TextView by bindView(R.id.vip_tab_go_collab)
    private val mTxtGoParty: TextView by bindView(R.id.vip_tab_go_party)
    private val mTxtGoLive: TextView by bindView(R.id.vip_tab_go_live)

    companion object {

        fun launch(context: Context, type: String, recordBean: SMMediaBean) {
            // The media is stored before the URL opens, so it is already set when the new activity
            // handles a click. Nothing here clears it afterward.
            pendingMedia = recordBean
            UrlRouter.openUrl(context, DeepLinks.rechargeLink(type))
        }

        private var pendingMedia: SMMediaBean? = null

        private const val fromVipSource = "from_vip"

        private const val enabledFlag = true
    }

    private var rechargeType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_recharge)
        val intent = intent
        rechargeType = intent?.getStringExtra("recharge_type")
        val inviteUserId = ""
        // A null or different recharge_type closes the screen without calling consumePurchase. The
        // listeners below are still attached in that case.
        if (rechargeType == PayContract.vipSongsType) {
            presenter.consumePurchase(rechargeType!!, inviteUserId)
        } else {
            finish()
        }
        mBtnClose.setOnClickListener { finish() }
        mTxtGoSing.setOnClickListener { openSongRecord() }
        mTxtGoParty.setOnClickListener { openPartyPage() }
        mTxtGoLive.setOnClickListener { openLivePage() }
    }

    override fun getPage(): String {
        return "vip_recharge"
    }

    override fun bindInfo(info: RechargeInfo) {
        bindInnerLinks(info)
        // The tabs are updated before reconnect is called.
        presenter.reconnect()
    }

    override fun isFullScreen(): Boolean = true

    private fun bindInnerLinks(info: RechargeInfo) {
        // When innerLink is null, the tabs keep the visibility set in the layout.
        if (info.innerLink != null) {
            mTxtGoSing.visibility = if (info.innerLink?.isJoin!!) View.VISIBLE else View.GONE
            mTxtGoParty.visibility = if (info.innerLink?.isJoinKtv!!) View.VISIBLE else View.GONE
            mTxtGoLive.visibility = if (info.innerLink?.isJoinLive!!) View.VISIBLE else View.GONE
        }
    }

    private fun openPartyPage() {
        UrlRouter.openUrl(this, "sm://parties?")
    }

    private fun openLivePage() {
        UrlRouter.openUrl(this, "sm://live")
    }

    private fun openSongRecord() {
        val media = pendingMedia
        // Without stored media, tapping the sing tab does nothing.
        if (media != null) {
            val source = 9
            ActivityJumpUtil.openSongDetailFrom(this, media.songName, media.songId, source)
        }
    }
}
