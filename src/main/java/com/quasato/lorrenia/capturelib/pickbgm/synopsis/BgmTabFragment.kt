/*
 * Shows one tab of the music list. The tab's url drives loading, and its key gives the source and
 * picks the page name. setTab must be called before loadFirstPage, or nothing loads. The swipe
 * layout is handed to the base class through getRefreshLayout.
 */
package com.quasato.lorrenia.capturelib.pickbgm.synopsis

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.presenter.BgmListPresenter
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.general.bean.TabBean

class BgmTabFragment : AbstractBgmListFragment() {
    companion object {
        fun newInstance(): BgmTabFragment = BgmTabFragment()
    }

    val mLytRefresh: SwipeRefreshLayout by bindView(R.id.contentcontainer_content)

    override fun getRefreshLayout(): SwipeRefreshLayout {
        return mLytRefresh
    }

    /**
     * Null until setTab is called. While it is null, both load methods do nothing and getSource
     * returns "default".
     */
    private var tabBean: TabBean? = null

    override fun createPresenter(): BgmListPresenter {
        return BgmListPresenter()
    }

    fun setTab(tab: TabBean) {
        this.tabBean = tab
    }

    /**
     * True only for the "favorite" tab. The page name follows this: "bgm_favorite" for it,
     * "bgm_hot" for every other tab.
     */
    override fun isFavoriteList(): Boolean = tabBean?.key == "favorite"

    /**
     * The loading view is shown before the request. A missing tab or url skips both.
     */
    override fun loadFirstPage() {
        tabBean?.let {
            it.url?.let {
                mErrorView.visibility = View.VISIBLE
                mErrorView.setLoadingVisible(true)
                presenter.loadBgmSongs(it)
            }
        }
    }

    override fun getSource(): String {
        return tabBean?.key ?: "default"
    }

    /**
     * Releases the presenter, then loads the same url again. Unlike loadFirstPage, it does not
     * show the loading view.
     */
    fun reloadFirstPage() {
        tabBean?.let {
            it.url?.let {
                presenter.release()
                presenter.loadBgmSongs(it)
            }
        }
    }

    override fun getPageName(): String = if (isFavoriteList()) "bgm_favorite" else "bgm_hot"

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
