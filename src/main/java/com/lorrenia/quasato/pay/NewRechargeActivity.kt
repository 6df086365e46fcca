/*
 * Shows the standard VIP recharge page: the current user's avatar and stage name in the header,
 * then the VIP benefits and an optional promotion banner taken from RechargeInfo. onCreate builds
 * the header first and then asks the presenter to consumePurchase with the "source" extra and an
 * empty invite user id. bindInfo adds the benefit rows, shows or hides the SVGA banner depending
 * on promotionLink, and wires the restore text to presenter.reconnect. Unlike the invite screen,
 * no product is bought automatically here.
 */
package com.lorrenia.quasato.pay

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.opensource.svgaplayer.SVGAImageView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.RechargeInfo
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.web.WebPage

class NewRechargeActivity : PayBaseActivity() {
    private val mVipImg: SVGAImageView by bindView(R.id.vip_activity)
    private val mHeadVerifiedView: AvatarView by bindView(R.id.activity_recharge_head)
    private val mStageName: TextView by bindView(R.id.activity_recharge_stage_name)
    private val mToolBar: Toolbar by bindView(R.id.toolbar)
    private val mVipInfoTitle: TextView by bindView(R.id.already_vip_act_info_title)
    private val mLinearLayout: LinearLayout by bindView(R.id.already_vip_act_info_item)
    private val mTxtRestore: TextView by bindView(R.id.txt_restore)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_recharge)
        val inviteUserId = ""
        // A missing "source" extra falls back to "normal".
        val source = intent.getStringExtra("source") ?: "normal"
        setupViews()
        // setupViews runs first, so the header is already filled from the local user before any
        // recharge data arrives.
        presenter.consumePurchase(source, inviteUserId)
    }

    private fun setupViews() {
        mToolBar.setTitle(R.string.sing_title_vip)
        mToolBar.setNavigationOnClickListener { finish() }
        mHeadVerifiedView.setBorder(R.color.common_gary_with_alpha, 3f)
        val mUserBean = UserManager2.getCurrentUser()
        // With no current user, the header shows the default head icon, hides the verified badge,
        // clears the name and returns early.
        if (mUserBean == null) {
            mHeadVerifiedView.hideVerified()
            mHeadVerifiedView.loadImageRes(R.drawable.icon_me_headicon)
            mStageName.text = null
            return
        }
        val verifiedInfo = mUserBean.verifiedInfo
        // verifiedInfo may be null. In that case a null verifiedType is passed to the avatar as
        // is.
        mHeadVerifiedView.setVerifiedType(verifiedInfo?.verifiedType)
        mHeadVerifiedView.loadUrl(mUserBean.avatar)
        mStageName.text = mUserBean.stageName
    }

    override fun getPage(): String {
        return "vip_recharge"
    }

    override fun bindInfo(info: RechargeInfo) {
        bindBenefits(info)

        val promotionLink = info.promotionLink
        // A null or empty link hides the banner and removes its listener, so a click cannot open a
        // link left over from an earlier bindInfo.
        if (promotionLink.isNullOrEmpty()) {
            mVipImg.visibility = View.GONE
            mVipImg.setOnClickListener(null)
        } else {
            mVipImg.visibility = View.VISIBLE
            mVipImg.setOnClickListener {
                EventLogger.getInstance().logEvent(StateManager.getInstance().topPageName, "click", "vip_activity", StateManager.getInstance().sourceName, presenter.getTrackParams())
                // The link is read from the captured info when the banner is clicked, not when the
                // listener is set.
                WebPage.start(this@NewRechargeActivity, info.promotionLink)
            }
        }
        // The restore text gets its listener only here, so tapping it before bindInfo runs does
        // nothing.
        mTxtRestore.setOnClickListener { presenter.reconnect() }
    }

    /**
     * The title is always set, even to null. Rows are added only when vipBenefits is non-null and
     * non-empty. Each string becomes one TextView in 13sp with the tick icon on its left.
     */
    private fun bindBenefits(info: RechargeInfo) {
        mVipInfoTitle.text = info.vipBenefitsTitle
        info.vipBenefits?.takeIf { !CollectionUtils.isEmpty(it) }?.let {
            for (benefit in it) {
                val benefitView = TextView(this)
                benefitView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                benefitView.setTextColor(resources.getColor(R.color.already_vip_info_item_tv_color))
                benefitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                // Padding and icon gap both come from margin_normal_2, with toInt dropping the
                // fraction; for example, 12.75 px becomes 12.
                val padding = resources.getDimension(R.dimen.margin_normal_2).toInt()
                val ic_yes_small = resources.getDimension(R.dimen.margin_normal_2).toInt()
                benefitView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tick, 0, 0, 0)
                benefitView.compoundDrawablePadding = ic_yes_small
                // Left padding is zero, so the tick lines up with the container's left edge.
                benefitView.setPadding(0, padding, padding, padding)
                benefitView.text = benefit
                mLinearLayout.addView(benefitView)
            }
        }
    }
}
