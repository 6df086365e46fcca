/*
 * Shows a user's profile content as a swipeable ViewPager with a SlidingTabLayout strip, with tabs
 * built from the UserProfileBean passed through newInstance. onViewCreated wires the adapter and
 * strip, fills the tabs, picks the starting tab, subscribes to ProfileEvent and installs a page
 * listener, in that order. The page listener and the resume, pause and hidden callbacks send
 * onPageResumed and onPageLeft to pages that implement PageLifecycleAware. updateTabs,
 * setCurrentPage, selectTab and currentTab use tabLayout, viewPager or pagerAdapter, so they need
 * onViewCreated to have run first.
 */
package com.lorrenia.quasato.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.support.v4.view.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.framework.base.TrackedFragment2
import com.lorrenia.framework.base.PageLifecycleAware
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.general.bean.UserProfileBean
import com.lorrenia.quasato.profile.event.ProfileEvent
import io.reactivex.android.schedulers.AndroidSchedulers

class ProductsFragment : TrackedFragment2(), LogParams {

    /**
     * Each argument is read once, on first access, under the same key newInstance writes;
     * arguments!! throws if the fragment was built without a bundle.
     */
    private val userProfileBeanDelegate: UserProfileBean? by lazy { arguments!!.getParcelable<UserProfileBean?>("key_profile_user") }
    private val userIdDelegate: String? by lazy { arguments!!.getString("user_id") }
    private val cardKeyDelegate: String? by lazy { arguments!!.getString("cardKey") }
    private val isCollabDelegate: Boolean by lazy { arguments!!.getBoolean("key_card_collab") }

    private lateinit var tabLayout: SlidingTabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var pagerAdapter: ProfilePagerAdapter
    /**
     * Set true only as the last step of onViewCreated; until then the page listener reports
     * Moments as not selected.
     */
    private var initialized = false

    /**
     * Index of the last selected page, kept so onPageSelected can send onPageLeft to the page
     * being left before it is overwritten.
     */
    var currentPosition = 0
    var tabListener: TabChangeListener? = null
        private set
    /**
     * Tabs in display order: in LTR index 0 is the Profile tab whenever the list is non-empty, and
     * in RTL the whole list is reversed.
     */
    val tabs: ArrayList<TabBean> = ArrayList()

    companion object {
        fun newInstance(id: String?, source: String, page: String, cardKey: String?, userProfileBean: UserProfileBean?, isCardCollab: Boolean): ProductsFragment {
            val fragment = ProductsFragment()
            val args = Bundle()
            args.putString("user_id", id)
            args.putString("SOURCE", source)
            args.putString("PAGE", page)
            args.putString("cardKey", cardKey)
            args.putParcelable("key_profile_user", userProfileBean)
            args.putBoolean("key_card_collab", isCardCollab)
            fragment.arguments = args
            return fragment
        }
    }

    fun setCurrentPage(value: Int) {
        viewPager.currentItem = value
    }

    fun selectTab(value: Int) {
        tabLayout.currentTab = value
        tabLayout.notifyDataSetChanged()
    }

    /**
     * Read from the tab strip, and used by the lifecycle callbacks as a pager index, which holds
     * because setViewPager links the strip to the pager.
     */
    val currentTab: Int
        get() {
            return tabLayout.currentTab
        }

    override fun getPage(): String {
        // pageName is null until the adapter has pages, so an empty string is reported instead.
        return pageName ?: ""
    }

    override fun getSource(): String {
        return sourceName ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_products, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById<ViewPager>(R.id.vpg_pager) as ViewPager
        // Keeps up to 10 pages on each side of the current one alive instead of destroying them
        // when they scroll out of range.
        viewPager.offscreenPageLimit = 10
        pagerAdapter = ProfilePagerAdapter(childFragmentManager, getPage(), getSource(), userProfileBeanDelegate)
        viewPager.adapter = pagerAdapter
        tabLayout = view.findViewById<SlidingTabLayout>(R.id.vtb_pager) as SlidingTabLayout
        tabLayout.setViewPager(viewPager)
        // Tabs are filled only if the bean has a tab list; otherwise tabs stays empty and
        // initCurrentTab computes RTL indices from a size of 0.
        userProfileBeanDelegate?.tabs?.let { updateTabs(it, userIdDelegate) }
        initCurrentTab()

        // On each ProfileEvent the strip jumps to index 3, or in RTL with more than 3 tabs to
        // tabs.size - 3; for example 7 RTL tabs give index 4, while 3 RTL tabs still give 3.
        addDisposable(EventBus.getInstance().toObservable(ProfileEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (ResourceUtils.isRtl() && tabs.size > 3) {
                tabLayout.currentTab = tabs.size - 3
            } else {
                tabLayout.currentTab = 3
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                (pagerAdapter.getItem(currentPosition) as? PageLifecycleAware)?.onPageLeft()
                (pagerAdapter.getItem(position) as? PageLifecycleAware)?.onPageResumed()
                currentPosition = position
                // True only when setup has finished and the key of the newly selected tab contains
                // "Moments".
                tabListener?.onMomentsTabSelected(initialized && tabs[position].key.contains("Moments"))
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
        initialized = true
    }

    // Tabs are reversed in RTL layouts, so positions there are counted from the end.
    private fun initCurrentTab() {
        // LTR picks 2 for cardKey "Posts", 1 for any other non-empty cardKey, 3 for a collab card
        // without cardKey, else 1; RTL counts from the end: size - 3, size - 2, size - 4, else
        // size - 2. Example: 5 RTL tabs with "Posts" give index 2.
        val currentPosition: Int
        var currentSelected: Int
        if (ResourceUtils.isRtl()) {
            currentSelected = if (!cardKeyDelegate.isNullOrEmpty()) {
                when (cardKeyDelegate) {
                    "Posts" -> tabs.size - 3
                    else -> tabs.size - 2
                }
            } else {
                if (isCollabDelegate.isTrue()) {
                    tabs.size - 4
                } else {
                    tabs.size - 2
                }
            }
            currentPosition = currentSelected
        } else {
            currentSelected = if (!cardKeyDelegate.isNullOrEmpty()) {
                when (cardKeyDelegate) {
                    "Posts" -> 2
                    else -> 1
                }
            } else {
                if (isCollabDelegate.isTrue()) {
                    3
                } else {
                    1
                }
            }
            currentPosition = currentSelected
        }
        // The pager is moved and currentPosition synced before the page listener exists, so the
        // first real page change sends onPageLeft to this starting page.
        this.setCurrentPage(currentPosition)
        this.currentPosition = currentPosition
        // The inputs have not changed since the first pass, so this gives the same index, which is
        // then applied to the tab strip.
        currentSelected = if (ResourceUtils.isRtl()) {
            if (!cardKeyDelegate.isNullOrEmpty()) {
                when (cardKeyDelegate) {
                    "Posts" -> tabs.size - 3
                    else -> tabs.size - 2
                }
            } else {
                if (isCollabDelegate.isTrue()) {
                    tabs.size - 4
                } else {
                    tabs.size - 2
                }
            }
        } else {
            if (!cardKeyDelegate.isNullOrEmpty()) {
                when (cardKeyDelegate) {
                    "Posts" -> 2
                    else -> 1
                }
            } else {
                if (isCollabDelegate.isTrue()) {
                    3
                } else {
                    1
                }
            }
        }
        this.selectTab(currentSelected)
    }

    fun updateUserProfile(userProfileBean: UserProfileBean?) {
        // A null bean, or a fragment not attached to an activity, leaves the adapter unchanged.
        if (userProfileBean != null && isAdded == true) {
            pagerAdapter.setUserProfile(userProfileBean)
        }
    }

    fun updateTabs(tabBeans: List<TabBean>, userId: String?) {
        if (isAdded) {
            tabs.clear()
            tabs.addAll(tabBeans)
            var profileTab = TabBean()
            profileTab.name = resources.getString(R.string.profile)
            profileTab.key = "Profile"
            // Profile is prepended only when the incoming list is non-empty, so empty input leaves
            // no tabs. Example: Posts, Moments becomes Profile, Posts, Moments in LTR and Moments,
            // Posts, Profile in RTL.
            if (tabs.isNotEmpty()) {
                tabs.add(0, profileTab)
            }
            if (ResourceUtils.isRtl()) {
                tabs.reverse()
            }
            tabLayout.currentTab = this.currentTab
            pagerAdapter.updateTabs(tabs, userId)
            tabLayout.notifyDataSetChanged()
            // After the adapter change, the DetailFragment the adapter reports as primaryItem
            // reloads at once, and every other DetailFragment is only flagged so it can refresh
            // later.
            childFragmentManager.fragments?.forEach {
                if (it is DetailFragment) {
                    if (it == pagerAdapter.primaryItem) {
                        it.refresh()
                    } else {
                        it.setNeedRefresh(true)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The bounds check keeps the strip's index inside the adapter's page range before a page
        // is fetched by it.
        if (pagerAdapter.count > 0 && this.currentTab >= 0 && this.currentTab < pagerAdapter.count) {
            (pagerAdapter.getItem(this.currentTab) as? PageLifecycleAware)?.onPageResumed()
        }
    }

    override fun getPageName(): String? {
        // Reports the visible page's own name; the hard cast throws if that page is not a
        // TrackedFragment2.
        return if (isAdded && ::pagerAdapter.isInitialized && pagerAdapter.count > 0) {
            (pagerAdapter.getItem(viewPager.currentItem) as TrackedFragment2).pageName
        } else {
            null
        }
    }

    override fun onPause() {
        // Skipped while hidden, because onHiddenChanged already sent onPageLeft when the fragment
        // was hidden.
        if (!isHidden && pagerAdapter.count > 0 && this.currentTab >= 0 && this.currentTab < pagerAdapter.count) {
            (pagerAdapter.getItem(this.currentTab) as? PageLifecycleAware)?.onPageLeft()
        }
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding and showing the fragment is forwarded to the current page as leave and resume, in
        // the same way as pause and resume.
        if (pagerAdapter.count > 0 && this.currentTab >= 0 && this.currentTab < pagerAdapter.count) {
            if (!hidden) {
                (pagerAdapter.getItem(this.currentTab) as? PageLifecycleAware)?.onPageResumed()
            } else {
                (pagerAdapter.getItem(this.currentTab) as? PageLifecycleAware)?.onPageLeft()
            }
        }
    }

    /**
     * Receives true when a Moments tab becomes selected, and false for any other page selection.
     */
    interface TabChangeListener {
        fun onMomentsTabSelected(isSelected: Boolean)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
