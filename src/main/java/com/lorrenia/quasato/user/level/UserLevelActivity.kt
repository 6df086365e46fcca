/*
 * Shows the user's level screen. On creation it inflates the layout, wires the toolbar, the reward
 * row and the refresh controls, then asks the presenter to load level info. The presenter answers
 * through the LevelUpContract.View methods here: it toggles the refresh spinner and the
 * empty-state view, and hands over a UserLevelModel. showUserLevel renders that model into the
 * level header, a flexbox grid of privilege items, and the upgrade and level-description sections.
 * The presenter sets or clears the level header's decoration separately.
 */
package com.lorrenia.quasato.user.level

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.lorrenia.common.view.NoContentView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.level.reward.LevelRewardActivity

class UserLevelActivity : PresenterActivity<LevelUpContract.Presenter, LevelUpContract.View>(), LevelUpContract.View {

    /**
     * Each access runs findViewById again rather than caching, and the !! throws if the id is
     * missing, so these getters only work after setContentView.
     */
    private val refreshLayout: SwipeRefreshLayout
        get() = findViewById(R.id.layout_refresh)!!

    private val noContentView: NoContentView
        get() = findViewById(R.id.view_no_content)!!

    private val userLevelInfo: UserLevelInfoView
        get() = findViewById(R.id.view_user_level_info)!!

    //用户升级信息
    private val tvUpgradeInfo: TextView
        get() = findViewById(R.id.tv_upgrade_info_title)!!

    private val imgUpgrade: ImageView
        get() = findViewById(R.id.img_upgrade_icon)!!

    private val tvUpgradeDesc: TextView
        get() = findViewById(R.id.tv_upgrade_desc)!!

    //用户等级说明
    private val tvLevelInfo: TextView
        get() = findViewById(R.id.tv_level_info_title)!!

    //用户等级图标列表
    private val layoutLevelItem: FlexboxLayout
        get() = findViewById(R.id.layout_level_item)!!

    //等级说明
    private val tvLevelInfoDesc: TextView
        get() = findViewById(R.id.tv_level_info_desc)!!

    //我的奖励
    private val rlReward: RelativeLayout
        get() = findViewById(R.id.rl_my_reward)!!

    //toobar
    private val toolbar: Toolbar
        get() = findViewById(R.id.toolbar)!!

    override fun createPresenter(): LevelUpContract.Presenter = newPresenter()

    fun newPresenter(): LevelUpContract.Presenter = LevelUpPresenterImpl()

    /**
     * setContentView must run first because every view getter searches the inflated layout. The
     * first load starts before the listeners are attached, with the spinner shown by refreshData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_user_level)
        initViews()
        refreshData()
        setupListeners()
    }

    private fun initViews() {
        setSupportActionBar(toolbar)
        refreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.common_swap_refresh_color))

        toolbar.setNavigationOnClickListener {
            finish()
        }
        rlReward.setOnClickListener {
            LevelRewardActivity.start(this)
        }
    }

    /**
     * The spinner is turned on by hand because a load started in code does not trigger
     * SwipeRefreshLayout's own indicator. Turning it off is left to a later setRefreshing(false)
     * call.
     */
    private fun refreshData() {
        setRefreshing(true)
        presenter().loadLevelInfo()
    }

    private fun setupListeners() {
        noContentView.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                // The retry from the empty-state view repeats refreshData's steps.
                setRefreshing(true)
                presenter().loadLevelInfo()
            }
        })

        // There is no setRefreshing(true) here because the swipe gesture already shows the
        // spinner.
        refreshLayout.setOnRefreshListener {
            presenter().loadLevelInfo()
        }
    }

    override fun setNoContentVisible(showNoContent: Boolean) {
        if (showNoContent) {
            noContentView.show()
        } else {
            noContentView.hide()
        }
    }

    override fun setRefreshing(showRefresh: Boolean) {
        refreshLayout.isRefreshing = showRefresh
    }

    /**
     * This can run on every reload, so the privilege grid is emptied first to avoid duplicate
     * items. When levelInfo is null, the header receives null name and experience values.
     */
    override fun showUserLevel(model: UserLevelModel) {
        //用户等级信息
        userLevelInfo.bindData(model.user, model.levelInfo?.levelName, model.levelInfo?.currentExp, model.levelInfo?.nextExp)
        //特权项
        layoutLevelItem.removeAllViews()
        // A null privileges list leaves the grid empty.
        model.privileges?.forEach { privilegeInfoBean ->
            LayoutInflater.from(this@UserLevelActivity).inflate(R.layout.user_item_privilege_info, null, false).run {
                val container = findViewById<View>(R.id.container) as LinearLayout
                val imgIcon = findViewById<View>(R.id.img_icon) as ImageView
                val tvTitle = findViewById<View>(R.id.tv_title) as TextView
                val tvDesc = findViewById<View>(R.id.tv_description) as TextView
                ImageLoader.with(this@UserLevelActivity)
                        .load(privilegeInfoBean.iconUrl)
                        .placeholder(R.drawable.icon_privilege)
                        .into(imgIcon)
                tvTitle.text = privilegeInfoBean.title
                tvDesc.text = privilegeInfoBean.description

                // Highlighted items get full icon opacity, a transparent description background,
                // 11sp text and the primary title color. Other items are dimmed to half opacity,
                // with a 9sp description on a drawable background.
                if (privilegeInfoBean.isHighlighted) {
                    tvDesc.setBackgroundColor(ResourceUtils.getColor(R.color.transparent))
                    tvDesc.textSize = 11f
                    tvTitle.setTextColor(ResourceUtils.getColor(R.color.text_title_color_primary))
                    imgIcon.alpha = 1f
                } else {
                    tvDesc.setBackgroundResource(R.drawable.user_background_previlege_desc)
                    tvDesc.textSize = 9f
                    tvTitle.setTextColor(ResourceUtils.getColor(R.color.text_title_color_secondary))
                    imgIcon.alpha = .5f
                }

                val linkUrl = privilegeInfoBean.linkUrl
                // 点击特权项打开对应链接
                container.setOnClickListener {
                    // A null or empty link makes the tap do nothing.
                    if (linkUrl != null && linkUrl.isNotEmpty()) {
                        this@UserLevelActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)))
                    }
                }

                // Each item is one third of the screen wide, and integer division drops the
                // remainder: a 1080 px screen gives 360 px, and so does 1081 px.
                val layoutParams = FlexboxLayout.LayoutParams(ScreenUtils.getScreenWidth() / 3, ViewGroup.LayoutParams.WRAP_CONTENT)
                this.layoutParams = layoutParams
                layoutLevelItem.addView(this)
            }
        }
        //用户升级说明
        model.upgradeInfo?.run {
            tvUpgradeInfo.text = title
            ImageLoader.with(this@UserLevelActivity).load(imageUrl).into(imgUpgrade)
            tvUpgradeDesc.text = description
        }
        //用户等级说明
        model.decoration?.run {
            tvLevelInfo.text = title
            // Each newline becomes two, so "a\nb" shows as "a", a blank line, then "b".
            tvLevelInfoDesc.text = description.replace("\n", "\n\n")
        }
    }

    /**
     * Drawing the decoration is left to the header view, and hideDecoration clears it there.
     */
    override fun showDecoration(decorationId: Int) {
        userLevelInfo.setDecoration(decorationId)
    }

    override fun hideDecoration() {
        userLevelInfo.clearDecoration()
    }


}
