/*
 * Shows a pager of tabs passed in the launching intent, with a sliding tab strip, a back button
 * and the tab name as title. start packs the tab list, name and key under the same keys that
 * onCreate reads back before it builds the adapter. The key and name also choose the logging page
 * and whether swipe-back is on.
 */
package com.lorrenia.quasato.profile.newentrance.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.profile.newentrance.entrance.TabFragmentAdapter
import java.util.ArrayList

class ProfileEntryDetailActivity : TrackedActivity(), LogParams {
    /**
     * The key "Favorite" takes priority; otherwise a name equal to the localized history string
     * gives "history", and any other name, null included, gives "songs".
     */
    override fun getPage(): String =
        if ("Favorite" == this.tabKey) "profile_favorite" else if (getString(R.string.profile_history) == this.tabName) "history" else "songs"

    private val mBack by findView<ImageView>(R.id.back_iv)
    private val mTitle by findView<TextView>(R.id.title_tv)
    private val vpgPager: ViewPager by findView(R.id.vpg_pager)
    private val vtbPager: SlidingTabLayout by findView(R.id.vtb_pager)
    private val vtbLayout: FrameLayout by findView(R.id.fl_sliding_tab)
    private lateinit var pagerAdapter: TabFragmentAdapter
    private var tabs: ArrayList<TabBean>? = null
    private var tabName: String? = ""
    private var tabKey: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_profile_entry_detail)
        if (intent == null) {
            finish()
            return
        }
        tabs = intent.getParcelableArrayListExtra("tab_list")
        tabName = intent.getStringExtra("tab_name")
        tabKey = intent.getStringExtra("tab_key")
        // Keeps up to ten pages on each side of the current one instead of recreating them on
        // swipe.
        vpgPager.offscreenPageLimit = 10
        // page reads tabKey and tabName, so the extras must be read first or the adapter gets the
        // "songs" fallback.
        pagerAdapter = TabFragmentAdapter(supportFragmentManager, page, source)
        // A null or empty list closes the screen; super.onCreate is still called first on this
        // path.
        if (CollectionUtils.isEmpty(tabs)) {
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        val tabSize = tabs?.size ?: 0
        // A single tab hides the whole strip container.
        if (tabSize <= 1) {
            vtbLayout.visibility = View.GONE
        }
        pagerAdapter.setTabs(tabs)
        vpgPager.adapter = pagerAdapter
        vtbPager.setViewPager(vpgPager)

        // Right-to-left layouts start on the last index (three tabs select index 2), others on 0,
        // and pager and strip are set together so they agree.
        if (ResourceUtils.isRtl()) {
            vpgPager.currentItem = tabSize - 1
            vtbPager.currentTab = tabSize - 1
        } else {
            vpgPager.currentItem = 0
            vtbPager.currentTab = 0
        }
        mBack.setOnClickListener { finish() }
        mTitle.text = tabName
        super.onCreate(savedInstanceState)
    }

    override fun isSwipeBackEnabled(): Boolean {
        val isFavorite = "Favorite" == this.tabKey
        LogUtils2.debug("ProfileEntryDetailActivity", "supportScreenshots isFavorite:$isFavorite")
        // Only the "Favorite" key turns swipe-back off.
        return !isFavorite
    }

    companion object{
        /**
         * The keys must match those read in onCreate, and a null or empty list makes the started
         * screen finish at once.
         */
        fun start(context: Context, tabs: ArrayList<TabBean>?, tabName: String?, tabKey: String?) {
            val newIntent = Intent(context, ProfileEntryDetailActivity::class.java)
            newIntent.putParcelableArrayListExtra("tab_list", tabs)
            newIntent.putExtra("tab_name", tabName)
            newIntent.putExtra("tab_key", tabKey)
            context.startActivity(newIntent)
        }
    }
}
