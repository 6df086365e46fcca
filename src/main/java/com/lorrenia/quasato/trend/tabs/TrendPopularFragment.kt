/*
 * Runs the Popular tab of the trend feed, with a PopularPresenter driving the list. An
 * AdultItemBinder list component and an adult guide dialog both route the user's choice back to
 * that presenter, through getNoMoreModel or getStatusBarLeftModel. Event bus subscriptions for
 * NvTypeChangedEvent and the preload idle and busy events open in onCreate. The cover preloader is
 * built in setupViews for a staggered grid. It is handed to CoverPreloadManager on resume and
 * detached on pause, and the manager is stopped on stop. A refresh is forced on resume when ad or
 * push content ids are pending.
 */
package com.lorrenia.quasato.trend.tabs

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.manager.ConfigManager
import com.lorrenia.quasato.trend.feed.StaggeredTabBaseFragment
import com.lorrenia.quasato.preload.cover.CoverPreloadManager
import com.lorrenia.quasato.preload.cover.PreloadBusyEvent
import com.lorrenia.quasato.preload.cover.PreloadIdleEvent
import com.lorrenia.quasato.preload.cover.RecyclerViewPreloader
import com.lorrenia.quasato.popular.PopularPresenter
import com.lorrenia.quasato.trend.adapter4.AdultItemBinder
import com.lorrenia.quasato.trend.adult.AdultDialogFragment
import com.lorrenia.quasato.trend.action.TrendDialogPresenter
import com.lorrenia.quasato.trend.tabchannel.TrendTabCategory
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.model.NvTypeChangedEvent
import io.reactivex.android.schedulers.AndroidSchedulers

class TrendPopularFragment: StaggeredTabBaseFragment() {

    companion object {
        fun newInstance(tabCategory: TrendTabCategory?): TrendPopularFragment {
            val fragment =  TrendPopularFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("trend_tabs", tabCategory)
            }
            return fragment
        }
    }

    /**
     * Built lazily on first read, which is the addComponent call in onCreate after super.onCreate.
     * It reads page, source and page tag from the presenter at that moment and captures
     * fragmentManager then. Confirm maps to getNoMoreModel and cancel to getStatusBarLeftModel.
     */
    private val mTrendAdultInteractionImpl by lazy { TrendDialogPresenter(contentContainer.page, contentContainer.source, contentContainer.getPageTag(), QuasaToApplication.getApplicationComponent().provideApiClient(), fragmentManager, object : TrendDialogPresenter.Callback {
        override fun onConfirm() {
            contentContainer.getNoMoreModel()
        }

        override fun onCancel() {
            contentContainer.getStatusBarLeftModel()
        }
    }) }

    /**
     * Stays null unless setupViews finds a StaggeredGridLayoutManager. Every use goes through ?.,
     * so other layouts simply skip preloading.
     */
    private var layoutHelper: RecyclerViewPreloader? = null
    /**
     * Holds the last dialog built by swipeGuideHelperView, so that onStart can dismiss it.
     */
    private var adultDialog: AdultDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An NvTypeChangedEvent stops the refresh indicator; unlike the two subscriptions below,
        // this one adds no observeOn.
        addDisposable(EventBus.getDefault().toObservable(NvTypeChangedEvent::class.java).subscribe { contentContainer.setRefreshing(false) })
        // Reading mTrendAdultInteractionImpl here triggers its lazy construction.
        adapter.addComponent(AdultItemBinder(mTrendAdultInteractionImpl))
        // On idle, the preloader is reset and then rescanned through onScrolled, while the busy
        // handler below only resets it. Both are observed on the main thread because the preloader
        // works with the RecyclerView's layout manager.
        addDisposable(EventBus.getDefault().toObservable(PreloadIdleEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            layoutHelper?.reset()
            layoutHelper?.onScrolled()
        })
        addDisposable(EventBus.getDefault().toObservable(PreloadBusyEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            layoutHelper?.reset()
        })
    }


    override fun getPresenter(): BasePresenter<*> {
        // contentContainer casts the base presenter to PopularPresenter, so this throws
        // ClassCastException if the base holds another presenter type.
        return contentContainer as BasePresenter<*>
    }

    val contentContainer: PopularPresenter
        get() = super.getPresenter() as PopularPresenter


    override fun createPresenter(): BasePresenter<*> {
        return swipeRefreshLayout as BasePresenter<*>
    }

    /**
     * Each read constructs a new PopularPresenter.
     */
    val swipeRefreshLayout: PopularPresenter
        get() = PopularPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_trending_popular, container, false)
    }

    override fun setupViews() {
        super.setupViews()
        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            // The adapter is cast to ComponentAdapter, which throws if the base adapter is of
            // another type.
            layoutHelper = RecyclerViewPreloader((recyclerView.layoutManager as StaggeredGridLayoutManager), adapter as com.quavarex.lego.ComponentAdapter)
        }
    }

    override fun getRootViewId(): Int {
        return R.id.trend_root_popular
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is attached only if shouldShowGuide(true) holds at view creation. Then
        // shouldShowGuide(false) is checked again on every idle stop, so the dialog can be offered
        // more than once if it stays true.
        if (contentContainer.shouldShowGuide(true)) {
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is StaggeredGridLayoutManager && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Returns one position per span. The largest is used, e.g. spans at [4, 7]
                        // give 7, which passes the check below. If max() returns null, 0 is used.
                        val lastVisiblePositions = layoutManager.findLastCompletelyVisibleItemPositions(null)
                        val lastVisiblePosition = lastVisiblePositions.max() ?: 0
                        // Offer the adult dialog once the user has scrolled past the first items
                        if (lastVisiblePosition > 5 && contentContainer.shouldShowGuide(false)) {
                            swipeGuideHelperView()
                        }
                    }
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        // A null current user counts as not adult, and the dialog is left as is.
        if (UserManager2.getCurrentUser()?.isAdult() == true) {
            adultDialog?.dismiss()
        }
    }

    override fun onResumeFragment() {
        super.onResumeFragment()
        // A non-empty ad content id or a non-empty ad content type is enough to force a refresh.
        if (!StringUtils.isEmpty(AppPreferences.adContentId) || !StringUtils.isEmpty(AppPreferences.adContentType)) {
            refresh(true)
        }

        // This check is separate from the ad fields, so when both conditions hold, refresh(true)
        // is called twice.
        if (AppPreferences.pushContentId.isNotBlank()) {
            refresh(true)
        }

        // Registered on every resume and cleared on pause, so the manager holds this preloader
        // only while the tab is resumed. A null layoutHelper is passed through unchanged.
        CoverPreloadManager.getInstance().setPreloader(layoutHelper)
    }

    override fun onPauseFragment() {
        super.onPauseFragment()
        // The preloader is reset before it is detached from the manager.
        layoutHelper?.reset()
        CoverPreloadManager.getInstance().setPreloader(null)
    }

    override fun onStopFragment() {
        super.onStopFragment()
        CoverPreloadManager.getInstance().stop()
    }

    fun swipeGuideHelperView() {
        val config = ConfigManager.getCachedConfig()
        // A null config or nvConfig yields a null imgIndex for the dialog.
        val dialog = AdultDialogFragment.newInstance(config?.nvConfig?.imgIndex)
        // state is 2 once startMainActivityCount exceeds 1, else 1, e.g. a count of 3 gives 2 and
        // a count of 1 gives 1.
        val params = mapOf("state" to if (UserPrefs.startMainActivityCount > 1) 2 else 1)
        // Stored before the liveness check, so adultDialog can point to a dialog that was never
        // shown.
        adultDialog = dialog
        dialog.setButtonListener(AdultDialogClickListener(params, this))

        if (context.isContextAlive()) {
            // The timestamp and the show log are written only when the dialog is actually shown.
            AppPreferences.trendPopularWaitAdultGuideStamp = System.currentTimeMillis()
            dialog.showDialogAllowingStateLoss(childFragmentManager, "adult")
            EventLogger.getInstance().trackShow("Popular", "adult_window", null, mapOf("show_time" to if (UserPrefs.startMainActivityCount > 1) 2 else 1))
        }
    }


    /**
     * Turns dialog buttons into presenter calls and click logs, tagging each log with the state
     * params, and holds a strong reference to the fragment.
     */
    private class AdultDialogClickListener(private val params: Map<String, Any?>, private val fragment: TrendPopularFragment) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Negative and close both call getNoMoreModel, and positive calls
            // getStatusBarLeftModel. The framework button constants are negative, so 1 cannot
            // collide with them.
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    fragment.contentContainer.getNoMoreModel()
                    EventLogger.getInstance().trackClick("Popular", "adult_no", null, params)
                }
                DialogInterface.BUTTON_POSITIVE -> {
                    fragment.contentContainer.getStatusBarLeftModel()
                    EventLogger.getInstance().trackClick("Popular", "adult_yes", null, params)
                }
                // Close button of the dialog
                1 -> {
                    fragment.contentContainer.getNoMoreModel()
                    EventLogger.getInstance().trackClick("Popular", "adult_close", null, params)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
