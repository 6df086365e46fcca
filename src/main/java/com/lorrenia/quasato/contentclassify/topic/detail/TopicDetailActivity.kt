/*
 * Shows one topic: a header with name, description, read count and cover, plus a tab pager of post
 * lists. onCreate binds the listeners, then asks the presenter to load the topic whose id came in
 * the intent. The presenter answers through showLoading, showError or showTopicDetail.
 * showTopicDetail fills the header and hands the tabs and list type to the pager adapter. App bar
 * scrolling fades in the title bar, and currentPosition tracks the visible tab so that resume and
 * leave calls reach the right cached fragment.
 */
package com.lorrenia.quasato.contentclassify.topic.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageButton
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.TranslucentTopBar
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.base.PageLifecycleAware
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.setHeight
import com.lorrenia.framework.utils.ext.setLayoutGravity
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.event.PostTweetWithTopicEvent
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.lofter.post.CapturePostLogger
import com.lorrenia.quasato.lofter.post.activity.PostEntranceActivity
import com.lorrenia.quasato.player.PlayerManager
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.loginstatus.LoginStatus
import kotlin.math.abs

class TopicDetailActivity : PresenterActivity<TopicDetailContract.TopicDetailPresenter, TopicDetailContract.TopicDetailView>(), TopicDetailContract.TopicDetailView {

    companion object {
        /**
         * Intent extra key: launch writes the topic id under it and topicId reads it back.
         */
        const val KEY_TOPIC_ID = "id"

        @JvmStatic
        fun launch(context: Context, id: String) {
            val intent = Intent(context, TopicDetailActivity::class.java)
            intent.putExtra(KEY_TOPIC_ID, id)
            context.startActivity(intent)
        }
    }

    private val appBarLayout by bindView<AppBarLayout>(R.id.app_bar_layout)
    private val contentContainer by bindView<ContentContainer>(R.id.content_container)
    private val tvTopic by bindView<TextView>(R.id.tv_topic)
    private val tvDesc by bindView<TextView>(R.id.tv_desc)
    private val tabLayout by bindView<SlidingTabLayout>(R.id.stl_tab_activity_tag)
    private val viewPager by bindView<ViewPager>(R.id.view_pager)
    private val fab by bindView<View>(R.id.ib_join)
    private val lytTitle by bindView<TranslucentTopBar>(R.id.lyt_title)
    private val txtTitle by bindView<TextView>(R.id.txt_title)
    private val lytBackButton by bindView<AppCompatImageButton>(R.id.imb_backward)
    private val topicCover by bindView<ImageView>(R.id.topic_cover)
    private val titileDivider by bindView<View>(R.id.v_underline)
    private val tvTopicNum by bindView<TextView>(R.id.tv_topic_plays)
    private val mTopicBg by bindView<View>(R.id.topic_cover_bg)
    private val mTopicGroup by bindView<ViewGroup>(R.id.ll_topic_group)

    override fun createPresenter(): TopicDetailContract.TopicDetailPresenter {
        return TopicDetailPresenter()
    }

    /**
     * Created lazily on first use in bindListeners; it reads topicId, so the intent must already
     * be set, which it is by then.
     */
    private val mPagerAdapter: TopicDetailPageAdapter by lazy {
        TopicDetailPageAdapter(supportFragmentManager, topicId = topicId)
    }

    /**
     * Null when the extra is missing; it is passed on unchanged to the presenter, which accepts
     * String?, and to the adapter.
     */
    val topicId by lazy {
        intent.getStringExtra(KEY_TOPIC_ID)
    }

    /**
     * Tab index whose fragment last got onPageResumed; onResume, onPause and onPageSelected all
     * notify the fragment at this index.
     */
    private var currentPosition: Int = 0

    /**
     * Set true only in bindTopicHeader when the topic has neither description nor cover; it lowers
     * the updateHeader threshold from 0.7 to 0.5.
     */
    private var hasNoCover: Boolean = false

    private var lastPageTime: Long = 0L

    /**
     * topicModel is kept for postTopicChangedEvent, and topicName for the collapsed title text.
     */
    private var topicModel: TopicModel? = null
    private var topicName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_detail)
        bindListeners()
        // The presenter answers through the view callbacks below; contentContainer's retry calls
        // this same load again.
        presenter().loadTopicDetail(topicId)
    }

    /**
     * These params go with the join-button click tracking.
     */
    override fun getPageParams(): Map<String, Any?> {

        val params = HashMap<String, Any?>()
        params.put("topic_id", topicId)
        return params

    }

    override fun onResume() {
        super.onResume()
        // Playback is stopped on every resume before the current tab is told it is visible again.
        PlayerManager.stopAll()
        (mPagerAdapter.getCachedFragment(currentPosition) as? PageLifecycleAware)?.onPageResumed()
    }

    override fun onPause() {
        super.onPause()
        (mPagerAdapter.getCachedFragment(currentPosition) as? PageLifecycleAware)?.onPageLeft()

    }

    private fun bindListeners() {

        // offset is 0 when fully expanded and grows negative as the header collapses; updateHeader
        // uses its absolute value.
        appBarLayout.addOnOffsetChangedListener { _, offset ->
            if (!hasNoCover) {
                updateHeader(offset, 0.7f)
            } else {
                updateHeader(offset, 0.5f)
            }
        }

        fab.setOnClickListener {
            // The topic event is posted before either posting path, so listeners get the topic
            // whatever the login outcome.
            postTopicChangedEvent()
            EventLogger.getInstance().trackClick(getPage(), "join_discussion", getSource(), getPageParams())
            if (AppConfig.isCapturePostEnabled()) {
                CapturePostLogger.entranceName = "topic_detail"
                // The subscription is registered with addDisposable; LoginStatus.now tells whether
                // the user is logged in and old whether they already were.
                addDisposable(UserManager2.showLoginDialog(App.INSTANCE, false, ResourceUtils.getString(R.string.user_login_tip3_post)).subscribe { pair: LoginStatus ->
                    // 3: no login happened, 2: already logged in, 1: logged in through the dialog
                    var state = 3
                    // The capture publish screen opens only when a login exists after the dialog.
                    if (pair.now) {
                        UrlRouter.openUrl(this, DeepLinks.builder.publishCaptureDefault(false))
                        if (pair.old) {
                            state = 2
                        } else {
                            state = 1
                        }
                    }
                    CapturePostLogger.entranceName = "topic_detail"
                    CapturePostLogger.logShootEntryButton(getPage(), source, pair.now, state)
                })
            } else {
                PostEntranceActivity.startIfLoggedIn(this@TopicDetailActivity)
            }
        }

        lytBackButton.setOnClickListener { finish() }

        // The adapter must be attached before setViewPager so the tab layout can read its pages.
        viewPager.adapter = mPagerAdapter
        tabLayout.setViewPager(viewPager)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The old tab is left before the new one resumes, and currentPosition is updated last
            // because it still holds the old index here.
            override fun onPageSelected(position: Int) {
                (mPagerAdapter.getCachedFragment(currentPosition) as? PageLifecycleAware)?.onPageLeft()
                (mPagerAdapter.getCachedFragment(position) as? PageLifecycleAware)?.onPageResumed()
                lastPageTime = System.currentTimeMillis()
                currentPosition = position
            }

        })

        contentContainer.setWarningClickListener {
            presenter().loadTopicDetail(topicId)
        }

    }

    // Fades in the title bar and switches the back icon and status bar mode as the header collapses.
    private fun updateHeader(offset: Int, customRatio: Float) {
        // ratio is the share of the collapsible range scrolled, which is the bar height less 60dp.
        // With a 300dp bar the range is 240dp. At -120dp the ratio is 0.5, below 0.7, so the title
        // gets alpha 0.5, navigation_back and light status bar mode. At -180dp the ratio is 0.75,
        // so alpha is 1, with navigation_back_black and dark mode.
        val ratio = abs(offset * 1.0f / (appBarLayout.height - ResourceUtils.dpToPxInt(60)))
        lytTitle.alpha = if (ratio > customRatio) 1f else ratio
        txtTitle.alpha = if (ratio > customRatio) 1f else ratio
        // The title is rebuilt on every offset change, so it shows the name once the detail has
        // loaded; until then topicName is null.
        txtTitle.text = ResourceUtils.getStringFormatted(R.string.topic_template, topicName)
        titileDivider.alpha = if (ratio > customRatio) 1f else ratio
        lytBackButton.setImageResource(if (ratio < customRatio) R.drawable.navigation_back else R.drawable.navigation_back_black)
        if (ratio < customRatio) {
            DeviceUtils.setStatusBarLightMode(this)
        } else {
            DeviceUtils.setStatusBarDarkMode(this)
        }
    }

    override fun showLoading() {
        contentContainer.showLoading()
    }

    override fun showError(msg: String) {
        // The message is set before the container switches to its warning state.
        this.contentContainer.setWarningMessage(msg)
        contentContainer.showWarning()
    }

    override fun getPage(): String {
        return "topic_detail"
    }

    /**
     * The header is bound first, then the list type is set before the categories, because the
     * adapter picks the fragment class from listType when it creates pages.
     */
    override fun showTopicDetail(model: TopicDetailResponse) {
        bindTopicHeader(model)
        // When the topic or its listType is null, the adapter keeps its current type.
        model.topic?.listType?.let { mPagerAdapter.setListType(it) }
        // Null tabs become an empty list, copied into a fresh ArrayList.
        mPagerAdapter.categories = ArrayList(model.tabs?.toMutableList().orEmpty())
        tabLayout.notifyDataSetChanged()
        tabLayout.currentTab = 0
        contentContainer.showContent()
    }

    private fun bindTopicHeader(model: TopicDetailResponse) {
        topicModel = model.topic
        topicName = model.topic?.name
        val coverUrl = model.topic?.coverUrl
        val topicDesc = model.topic?.description

        // These are the title's layout params; the description branches below change its margins
        // in place.
        val lp = tvTopic.layoutParams
        // A non-empty name is wrapped in hashes, so "cats" shows as "#cats#".
        tvTopic.text = if (topicName.isNullOrEmpty()) {
            tvTopic.visibility = View.GONE
            null
        } else {
            tvTopic.visibility = View.VISIBLE
            "#" + topicName + "#"
        }

        // With no description the title gets a 35dp top margin, otherwise 25dp.
        tvDesc.text = if (topicDesc.isNullOrEmpty()) {
            tvDesc.visibility = View.GONE
            if (lp is ViewGroup.MarginLayoutParams) lp.topMargin = ResourceUtils.dpToPxInt(35)
            null
        } else {
            tvDesc.visibility = View.VISIBLE
            if (lp is ViewGroup.MarginLayoutParams) lp.topMargin = ResourceUtils.dpToPxInt(25)
            topicDesc
        }

        // With no description and no cover, the header shrinks to a 130dp cover and background and
        // the text group is repositioned.
        if (topicDesc.isNullOrEmpty()) {
            if (coverUrl.isNullOrEmpty()) {
                hasNoCover = true
                topicCover.setHeight(ResourceUtils.dpToPx(130f))
                mTopicBg.setHeight(ResourceUtils.dpToPx(130f))

                val groupParams = mTopicGroup.layoutParams
                if (groupParams is ViewGroup.MarginLayoutParams) {
                    groupParams.topMargin = ResourceUtils.dpToPxInt(72)
                    groupParams.bottomMargin = ResourceUtils.dpToPxInt(0)
                    mTopicGroup.setLayoutGravity(48)
                }
                if (lp is ViewGroup.MarginLayoutParams) {
                    // This replaces the 35dp top margin set above with 9dp and adds a 25dp bottom
                    // margin.
                    lp.topMargin = ResourceUtils.dpToPxInt(9)
                    lp.bottomMargin = ResourceUtils.dpToPxInt(25)
                }
            }
        }

        // A null topic or hotNum counts as 0, which hides the read count.
        val hotNum = model.topic?.hotNum ?: 0
        if (hotNum > 0) {

            val numString = StringUtils.formatCount(hotNum.toLong())
            tvTopicNum.text = ResourceUtils.getStringFormatted(R.string.topic_reading_count, numString)
            tvTopicNum.visibility = View.VISIBLE
        } else {
            tvTopicNum.visibility = View.GONE
        }

        if (!coverUrl.isNullOrEmpty()) {
            if (ActivityUtils.isContextDead(this)) {
                ImageLoader.with(this)
                        .load(coverUrl)
                        .into(topicCover)
            }
        }
    }

    /**
     * Nothing is posted while topicModel is null, which is the case if join is pressed before the
     * detail loads.
     */
    private fun postTopicChangedEvent() {
        topicModel?.let {
            val event = PostTweetWithTopicEvent(it)
            EventBus.getInstance().post(event)
        }
    }
}
