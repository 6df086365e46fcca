/*
 * Runs the background-music picker's main screen: a search entry, a banner carousel that may stay
 * hidden, a tabbed pager, and a shared error/loading view. onViewCreated wires the listeners and
 * ends in showLoading, which hides the tabs, puts the error view in loading mode and asks the
 * presenter to loadTabs. The presenter then answers through showTabs or showEmpty. The host
 * activity gets search clicks only if it implements BgmSelectListener, and that reference is kept
 * only between onAttach and onDetach.
 */
package com.quasato.lorrenia.capturelib.pickbgm.synopsis

import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.list.BgmTabPagerAdapter
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmSelectListener
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmTabPresenter
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmTabView
import com.quasato.lorrenia.capturelib.pickbgm.presenter.BgmMainPresenter
import com.lorrenia.common.view.CommonErrorView
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.entity.BannerEntity
import com.lorrenia.quasato.general.entity.TabEntity
import com.lorrenia.quasato.general.view.AppBarStateListener
import com.lorrenia.quasato.general.view.banner.BannerView
import java.util.concurrent.CopyOnWriteArrayList

class SynopsisFragment : MvpSupportFragment<BgmTabPresenter, BgmTabView>(), View.OnClickListener, BgmTabView, BannerView.BannerListener {

    private val ablHeader: AppBarLayout by bindView(R.id.abl_header)
    private val lytSearch: ViewGroup by bindView(R.id.lyt_search)
    private val txtSearch: TextView by bindView(R.id.txt_search)

    private val lytBanner: ViewGroup by bindView(R.id.lyt_banner)
    private val bnrBanner: BannerView by bindView(R.id.bnr_banner)

    private val vtbPager: SlidingTabLayout by bindView(R.id.vtb_pager)
    private val vpgPager: ViewPager by bindView(R.id.vpg_pager)
    private val tabLyt: View by bindView(R.id.tab_lyt)

    private val errorView: CommonErrorView by bindView(R.id.v_error)

    private var interaction: BgmSelectListener? = null
    /**
     * Assigned in onCreate, which runs before onViewCreated reads it; it uses
     * childFragmentManager, so the tab pages are child fragments of this one.
     */
    private lateinit var pagerAdapter: BgmTabPagerAdapter

    override fun createPresenter(): BgmTabPresenter {
        return newPresenter()
    }

    fun newPresenter(): BgmMainPresenter {
        return BgmMainPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built once per fragment instance rather than per view, so after a view is recreated the
        // new ViewPager is attached to the same adapter and its tabs.
        pagerAdapter = BgmTabPagerAdapter(childFragmentManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_fragment_synopsis, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        errorView.setRefreshText(ResourceUtils.getString(R.string.common_refresh))
        errorView.setTipTitle(ResourceUtils.getString(R.string.capture_bgm_network_error))
        errorView.setTipContent(ResourceUtils.getString(R.string.capture_bgm_network_error_try_again))

        ablHeader.addOnOffsetChangedListener(object : AppBarStateListener() {
            override fun onAppBarStateChanged(appBarLayout: AppBarLayout, state: Int) {
                // Banner scrolling follows the app bar state codes reported by the listener
                when (state) {
                    1 -> bnrBanner.startAutoScroll()
                    2 -> bnrBanner.stopAutoScroll()
                }
            }
        })
        lytSearch.setOnClickListener(this)
        bnrBanner.listener = this
        // The banner starts hidden, and only showTabs can reveal it, once a non-empty banner list
        // arrives.
        lytBanner.visibility = View.GONE
        vpgPager.adapter = pagerAdapter
        // Comes after the adapter is set, because the tab strip takes its tabs from the pager's
        // adapter.
        vtbPager.setViewPager(vpgPager)

        // showLoading hides the tabs and asks the presenter to load them.
        showLoading()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A context that does not implement BgmSelectListener is ignored, so interaction stays
        // null and search clicks do nothing.
        if (context is BgmSelectListener) {
            interaction = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        interaction = null
    }

    /**
     * Walks a mixed list and handles each entry by its type. For example, [BannerEntity with an
     * empty list, TabEntity with 3 tabs] leaves haveBanner false, hides the banner and gives the
     * pager 3 tabs. Entries of any other type are skipped.
     */
    override fun showTabs(items: List<Any>) {
        errorView.setLoadingVisible(false)
        setErrorVisible(false)
        setTabVisible(true)
        // Each BannerEntity overwrites this flag, so the last one in items decides whether the
        // banner shows.
        var haveBanner = false
        items.forEach { tab ->
            when (tab) {
                is BannerEntity -> haveBanner = if (CollectionUtils.isEmpty(tab.list)) {
                    false
                } else {
                    bnrBanner.banner = tab.list
                    true
                }
                is TabEntity -> {
                    // CopyOnWriteArrayList copies tab.list, so later changes to the entity's list
                    // do not reach the adapter.
                    pagerAdapter.tabs = CopyOnWriteArrayList(tab.list)
                    // The tab strip has to rebuild its titles from the adapter after the tab list
                    // is replaced.
                    vtbPager.notifyDataSetChanged()
                }
            }
        }
        // If items holds no BannerEntity, haveBanner stays false and the banner stays hidden.
        lytBanner.visibility = if (haveBanner) View.VISIBLE else View.GONE
    }

    /**
     * Stops the loading state, hides the tabs and shows the error view with its refresh action.
     */
    override fun showEmpty() {
        errorView.setLoadingVisible(false)
        setTabVisible(false)
        setErrorVisible(true)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Forwarded to the host as clear(); this does nothing while detached or when the host
            // is not a BgmSelectListener.
            R.id.lyt_search -> interaction?.clear()
        }
    }

    override fun onBannerClicked(model: BannerBean) {
        // A null url is passed on as an empty string, and nothing is opened once context is null.
        context?.let { UrlRouter.openUrl(it, model.url ?: "") }
    }

    override fun onBannerSelected(model: BannerBean) {

    }

    private fun setTabVisible(isShow: Boolean) {
        val visibility = if (isShow) View.VISIBLE else View.GONE
        tabLyt.visibility = visibility
    }

    /**
     * Every call also installs the refresh listener again, and that listener restarts the load
     * through showLoading.
     */
    private fun setErrorVisible(isShow: Boolean) {
        errorView?.visibility = if (isShow) View.VISIBLE else View.GONE
        errorView?.setOnRefreshClickListener {
            showLoading()
        }
    }

    /**
     * Shows errorView in its loading mode instead of hiding it. Called from onViewCreated and from
     * refresh, and the result arrives later in showTabs or showEmpty.
     */
    private fun showLoading() {
        setTabVisible(false)
        errorView?.visibility = View.VISIBLE
        errorView?.setLoadingVisible(true)
        presenter.loadTabs()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    private var cachedViews: HashMap<*, *>? = null
    fun clearCachedViews() {
        cachedViews?.clear()
    }

}
