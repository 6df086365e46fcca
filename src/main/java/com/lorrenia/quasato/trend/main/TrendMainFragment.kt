package com.lorrenia.quasato.trend.main

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.jakewharton.rxbinding2.view.RxView
import com.lorrenia.common.utils.LanguageUtils
import com.lorrenia.common.utils.ViewBounceAnimator
import com.lorrenia.framework.base.TrackedFragment2
import com.lorrenia.framework.base.PageLifecycleAware
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.areListsEqual
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.setHeight
import com.lorrenia.framework.utils.ext.setMargins
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.activity.SearchActivity
import com.lorrenia.quasato.event.EmptyEvent
import com.lorrenia.quasato.event.RecommendNotificationEvent
import com.lorrenia.quasato.trend.feed.TrendBaseFragment
import com.lorrenia.quasato.general.language.LanguageDialog
import com.lorrenia.quasato.general.language.LanguageStub
import com.lorrenia.quasato.message.UnreadMessageManager
import com.lorrenia.quasato.recommendnotification.RecommendNotificationService
import com.lorrenia.quasato.trend.TrendLogger
import com.lorrenia.quasato.trend.pages.TrendTabBaseFragment
import com.lorrenia.quasato.trend.pages.TrendTabPagerAdapter
import com.lorrenia.quasato.trend.tabchannel.TrendTabCategory
import com.lorrenia.quasato.trend.tabchannel.TabsResponse.ChannelChangeEvent
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.UserPrefs

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * 推荐Fragment
 */

class TrendMainFragment : MvpSupportFragment<TrendTabContract.TrendTabPresenter, TrendTabContract.TrendTabView>(), LanguageDialog.OnLanguageChangeListener, TrendTabContract.TrendTabView {
    private var tabLayout: SlidingTabLayout? = null
    private var topPaddingBar: View? = null
    private var startTime: Long = 0
    private var currentTabIndex = 0
    private var contentLanguageDialog: LanguageDialog? = null
    private var pagerAdapter: TrendTabPagerAdapter? = null
    private var pageLimit = 3

    private val searchButton: View by bindView(R.id.imb_search)
    private val viewPager: ViewPager by bindView(R.id.sing_view_pager)
    private val loadingView: View by bindView(R.id.tab_loading_view)
    private val contentLanguageIconView: ImageView by bindView(R.id.iv_content_language)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = System.currentTimeMillis()
    }

    override fun createPresenter(): TrendTabContract.TrendTabPresenter {
        return TrendTabPresenterImpl()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_trend_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = view.findViewById(R.id.sing_tab_layout)
        topPaddingBar = view.findViewById(R.id.top_padding_bar2)

        //有刘海屏幕适配
        val notchHeight = DeviceUtils.getNotchHeight(activity)
        if (DensityUtils.pxToDp(notchHeight.toFloat()) > 25) {
            tabLayout?.setMargins(0, notchHeight, 0, 0)
            topPaddingBar?.setHeight(notchHeight + 44)
        }

        setupListeners()
        subscribeEvents()
        handlePublishIntent()
        presenter.stop()
    }

    private fun setupListeners() {
        updateContentLanguageIcon()

        searchButton.setOnClickListener {
            activity?.let {
                EventLogger.getInstance().trackClick(currentPageName, "search_button", sourceName, null)
                SearchActivity.start(it, 1, null, currentPageName)
            }
        }

        tabLayout?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
            }

            override fun onTabReselect(position: Int) {
                (pagerAdapter?.getCachedFragment(position) as? TrendBaseFragment)?.scrollToTop()
            }
        })

        addDisposable(RxView.clicks(contentLanguageIconView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (activity != null) {
                        showContentLanguage()
                    }
                })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                (pagerAdapter?.getCachedFragment(currentTabIndex) as? PageLifecycleAware)?.onPageLeft()
                (pagerAdapter?.getCachedFragment(position) as? PageLifecycleAware)?.onPageResumed()
                startTime = System.currentTimeMillis()
                currentTabIndex = position
                UnreadMessageManager.setFollowingVisible(position == 0)
                val unreadFollowingModel = UnreadMessageManager.getInstance().followingUnread
                EventBus.getInstance().post(UnreadMessageManager.UnreadFollowingModel(unreadFollowingModel?.count
                        ?: 0))
            }
        })

        loadingView.postDelayed(object : Runnable {
            override fun run() {
                if (loadingView.visibility == View.INVISIBLE)
                    loadingView.visibility = View.VISIBLE
            }
        }, 300L)

        presenter.fetchTabs()
    }

    private fun showContentLanguage() {
        contentLanguageDialog = LanguageDialog.Factory.create(this)
        if (ActivityUtils.isContextDead(activity)) {
            fragmentManager?.let { contentLanguageDialog?.showDialogAllowingStateLoss(it, "contentLang") }
        }
    }


    /**
     * 处理发布intent
     */
    private fun handlePublishIntent() {
        activity?.apply {
            if (intent?.action != null && ("publish_record" == intent.action || "publish_event" == intent.action)) {
                viewPager.currentItem = 0
            }
        }
    }

    override fun showTabLoading(index: Int, smoothScroll: Boolean) {
        try {
            viewPager.setCurrentItem(index, smoothScroll)
        } catch (e: Exception) {
            LogUtils2.d(e.toString())
        }
    }

    override fun refreshTab(tabId: Int, smoothScroll: Boolean) {
        pagerAdapter?.let {
            showTabLoading(it.indexOfTabId(tabId), smoothScroll)

        }
    }

    override fun onResume() {
        super.onResume()
        clampCurrentIndex()
        (pagerAdapter?.getCachedFragment(currentTabIndex) as? PageLifecycleAware)?.onPageResumed()
    }

    override fun onPause() {
        clampCurrentIndex()
        if (!isHidden)
            (pagerAdapter?.getCachedFragment(currentTabIndex) as? PageLifecycleAware)?.onPageLeft()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        clampCurrentIndex()
        if (!hidden) {
            (pagerAdapter?.getCachedFragment(currentTabIndex) as? PageLifecycleAware)?.onPageResumed()
        } else {
            contentLanguageDialog = null
            (pagerAdapter?.getCachedFragment(currentTabIndex) as? PageLifecycleAware)?.onPageLeft()
        }
    }

    private fun clampCurrentIndex() {
        pagerAdapter?.let {
            if (currentTabIndex >= it.count) {
                currentTabIndex = it.count - 1
            } else if (currentTabIndex < 0) {
                currentTabIndex = 0
            }
        }
    }

    override fun getPageName() = if (isAdded) pagerAdapter?.getCachedFragment(currentTabIndex)?.let { (it as TrackedFragment2).getPageName() } else ""


    override fun onDestroyView() {
        TrendLogger.logPageClose(startTime, currentPageName, StateManager.getInstance().sourceName)
        startTime = System.currentTimeMillis()
        if (contentLanguageDialog?.dialog?.isShowing == true)
            contentLanguageDialog?.dismissAllowingStateLoss()
        contentLanguageDialog = null
        super.onDestroyView()
    }

    private val currentPageName: String
        get() {
            clampCurrentIndex()
            val pageName = (pagerAdapter?.getCachedFragment(currentTabIndex) as? TrendTabBaseFragment)?.getPageName()
            return if (pageName != null) pageName else "top"
        }

    private fun subscribeEvents() {
        addDisposable(EventBus.getInstance().observeEvent(UnreadMessageManager.UnreadFollowingModel::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (!isAdded)
                        return@subscribe
                    val tab = tabLayout
                    if (it.count > 0 && !UnreadMessageManager.isFollowingOnScreen) {
                        tab?.showMsg(0, 0, ResourceUtils.getColor(R.color.common_base_color))
                    } else {
                        tab?.hideMsg(0)
                    }
                })
        addDisposable(EventBus.getInstance().observeEvent(RecommendNotificationEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateContentLanguageIcon()
                    RecommendNotificationService.startService(activity)
                })
        addDisposable(EventBus.getInstance().observeEvent(LanguageStub::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateContentLanguageIcon() })
        addDisposable(EventBus.getInstance().observeEvent(ChannelChangeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { changeEvent ->
                    changeEvent.diyChannel?.let { channels ->
                        if (currentTabIndex >= channels.size) {
                            currentTabIndex = channels.size - 1
                        }
                        pagerAdapter?.categories = channels
                        tabLayout?.notifyDataSetChanged()
                        presenter.updateChannels(channels)
                    }
                    changeEvent.selected?.let { index ->
                        val indexOf = pagerAdapter?.indexOfCategory(index)
                        // -2 is PagerAdapter.POSITION_NONE
                        if (indexOf != null && indexOf != -2) {
                            currentTabIndex = indexOf
                        }
                        tabLayout?.setCurrentTab(currentTabIndex, true)

                    }
                })

        addDisposable(EventBus.getInstance().observeEvent(EmptyEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    (pagerAdapter?.getCachedFragment(currentTabIndex) as? TrendBaseFragment)?.isParentInvisible()
                })


        addDisposable(UserManager2.observeLogin().subscribe {
            presenter.fetchTabs()
        })
    }

    private fun selectTabByIdInstant(id: Int) {
        pagerAdapter?.let {
            showTabLoading(it.indexOfTabId(id), false)
        }
    }

    /**
     * 显示加载好的标签内容
     * @param tabs 标签列表
     */
    override fun showTabs(tabs: List<TrendTabCategory>?) {
        loadingView.visibility = View.GONE
        if (tabs.isNullOrEmpty()) {
            if (pagerAdapter?.categories.isNullOrEmpty()) {
                val defaultCategories = TrendTabPagerAdapter.createDefaultTabs()
                initPagerAdapter(TrendTabPagerAdapter.findTabPosition(defaultCategories, UserPrefs.trendDefaultTabIndex))
                pagerAdapter?.categories = defaultCategories
            }
        } else {
            if (tabs.areListsEqual(pagerAdapter?.categories)) {
                selectTabByIdInstant(UserPrefs.trendDefaultTabIndex)
                return
            }
            initPagerAdapter(TrendTabPagerAdapter.findTabPosition(tabs, UserPrefs.trendDefaultTabIndex))
            pagerAdapter?.categories = tabs
        }

        if ((pagerAdapter?.categories?.size ?: 0) > 1)
            tabLayout?.setIndicatorColor(ResourceUtils.getColor(R.color.user_profile_tab_selected_color))
        else tabLayout?.setIndicatorColor(ResourceUtils.getColor(R.color.transparent))
        tabLayout?.notifyDataSetChanged()
        selectTabByIdInstant(UserPrefs.trendDefaultTabIndex)
    }

    private fun initPagerAdapter(primaryCategoryIndex: Int) {
        if (pagerAdapter == null) {
            pagerAdapter = TrendTabPagerAdapter(childFragmentManager, primaryCategoryIndex)
            viewPager.adapter = pagerAdapter
            tabLayout?.setViewPager(viewPager)
            viewPager.offscreenPageLimit = pageLimit
        }
    }

    private fun updateContentLanguageIcon() {
        if (UserPrefs.trendLangOpen) {
            contentLanguageIconView.setImageResource(LanguageUtils.getFlagResId(AppPreferences.contentLanguageCode))
            contentLanguageIconView.visibility = View.VISIBLE
        } else {
            contentLanguageIconView.visibility = View.INVISIBLE
        }
    }

    override fun onLanguageChanged(fromOnboard: Boolean?, clearStackAndRedirect: Boolean?) {
        addDisposable(Observable.timer(150, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            ViewBounceAnimator.animateBounce(contentLanguageIconView,
                    250L,
                    object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            if ((fromOnboard != true && AppPreferences.contentLanguageEqApp && AppPreferences.contentLanguageCode.isNotEmpty())
                                    || clearStackAndRedirect == true) {
                                activity?.apply {
                                    val intent = Intent(this, MainActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
                                    finish()
                                }
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationStart(animation: Animator) {}
                    }, floatArrayOf(1f, .9f, 1f))
        })
    }
}
