/*
 * Lists the songs of one LabelBean category. setCategory stores it and either shows the empty
 * state or starts loading from its url through a SongListPresenter. Loading and reloading both do
 * nothing while the category has no url, and hiding the fragment clears its rows.
 */
package com.quasato.lorrenia.capturelib.pickbgm.synopsis

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.presenter.SongListPresenter
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.general.bean.LabelBean

class BgmCategoryFragment : AbstractBgmListFragment() {

    private var category: LabelBean? = null

    override fun getPageName(): String = "bgm_category"

    override fun getSource(): String = "category"

    val mLytRefresh: SwipeRefreshLayout by bindView(R.id.contentcontainer_content)


    override fun providePresenter(): BasePresenter<*> {
        return createSongListPresenter()
    }

    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return mLytRefresh
    }

    override val layoutId: Int
        get() = R.layout.capturelib_fragment_bgm_category

    open fun createSongListPresenter(): SongListPresenter {
        return SongListPresenter()
    }

    override fun isFavoriteList(): Boolean = false

    /**
     * Without a category url this does nothing, including when the error view's refresh button is
     * tapped. Otherwise the error view shows its loading state until finishLoading hides it.
     */
    override fun loadFirstPage() {
        category?.url?.let {
            mErrorView.visibility = View.VISIBLE
            mErrorView.setLoadingVisible(true)
            getPresenter().loadBgmSongs(it)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // The rows are dropped while the fragment is hidden, and nothing here reloads them
            // when it is shown again.
            dataList.clear()
            refreshAdapter()
        }
    }

    /**
     * The presenter is released before the same url is requested again. Unlike loadFirstPage, no
     * loading view is shown.
     */
    fun reloadCategory() {
        category?.url?.let {
            getPresenter().release()
            getPresenter().loadBgmSongs(it)
        }
    }

    fun setCategory(newCategory: LabelBean?) {
        category = newCategory
        // A null category, or a url that is null or empty, shows the empty state instead of
        // loading.
        if (newCategory?.url.isNullOrEmpty()) {
            showEmptyState()
        } else {
            loadFirstPage()
        }
    }

    companion object {

        fun newInstance(): BgmCategoryFragment {
            return BgmCategoryFragment()
        }
    }
}
