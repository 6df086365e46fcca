/*
 * Shows a list of users found by a search term and hands the tapped user to the hosting context.
 * search() and searchAll() reset the AtUserSearchRepository presenter, store the term in keyword
 * and in AtUserSearchRepository.cachedStageName, then request a first page. isPlainSearch decides
 * whether later page loads go through requestSearch with the all flag or through the base list's
 * own loading, and pageNumber moves ahead after each page that reports more data. Nothing loads on
 * first display and refresh is off, so results appear only after a caller invokes search or
 * searchAll.
 */
package com.lorrenia.quasato.contentclassify.atuser.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import com.quavarex.lego.ComponentAdapter
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.atuser.AtUserHost
import com.lorrenia.quasato.contentclassify.atuser.AtUserSearchRepository
import com.lorrenia.quasato.contentclassify.atuser.AtUserView2
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.contentclassify.atuser.AtUserSearchView
import com.lorrenia.quasato.contentclassify.atuser.adapter.AtUserAdapter
import com.lorrenia.quasato.contentclassify.atuser.component.AtUserComponent
import com.lorrenia.quasato.general.page.BaseListFragment

class AtUserSearchFragment : BaseListFragment<BaseUserModel, AtUserView2, AtUserSearchRepository>(), AtUserSearchView {

    /**
     * Set only in onAttach when the context implements AtUserHost; while null, user clicks are
     * dropped.
     */
    private var host: AtUserHost? = null

    /**
     * Passed to requestPage. searchAll sets it back to 1 and onDataLoaded adds one per page with
     * more data. For example, a first page with hasMore true makes it 2, so the next load asks for
     * page 2.
     */
    private var pageNumber = 1 // 分页

    private var keyword = ""

    /**
     * True after search and false after searchAll; loadData reads it to pick the loading path.
     */
    private var isPlainSearch = true

    override fun createAdapter(): ComponentAdapter {
        val adapter = AtUserAdapter()
        adapter.setListener(object : AtUserComponent.OnUserClickListener {
            override fun onUserClick(userId: String?) {
                // The presenter looks the id up among loaded models; a null result means the host
                // gets no callback.
                val model = presenter.findModelById(userId)
                model?.let {
                    host?.onUserSelected(it)
                }
            }
        })
        return adapter
    }

    fun search(content: String) {
        // Clears the cached name and the presenter before the new term is written, so earlier
        // results are dropped first.
        resetSearch()
        AtUserSearchRepository.cachedStageName = content
        keyword = content
        isPlainSearch = true

        // first=true asks for a fresh first page, with isAll false.
        requestSearch(true, content, false)
    }

    fun searchAll(content: String) {
        resetSearch()
        AtUserSearchRepository.cachedStageName = content
        keyword = content
        // Restarts paging so the first all-users request asks for page 1.
        pageNumber = 1

        isPlainSearch = false
        requestSearch(true, content, true)
    }

    fun requestSearch(first: Boolean, content: String, isAll: Boolean) {
        presenter.requestPage(first, content, isAll, pageNumber)
    }

    /**
     * The base list calls this for its loads, including load-more; after searchAll the same
     * keyword is re-requested with isAll true.
     */
    override fun loadData(first: Boolean) {
        if (!isPlainSearch) {
            requestSearch(first, keyword, true)
        } else {
            super.loadData(first)
        }
    }

    fun resetSearch() {
        AtUserSearchRepository.cachedStageName = ""
        presenter.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentContainer.setBackgroundColor(ResourceUtils.resolveAttrData(context, R.attr.topic_search_content_bg))
        contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.search_at_user_empty_tips))
    }

    /**
     * The base class shows the items first, then the page counter advances only when more data
     * exists.
     */
    override fun onDataLoaded(items: List<Any>, hasMore: Boolean) {
        super.onDataLoaded(items, hasMore)

        if (hasMore) {
            pageNumber++
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context != null && context is AtUserHost) {
            host = context
        }
    }

    override val isLoadMoreEnabled: Boolean
        get() = true

    /**
     * Keeps the list idle until search or searchAll is called.
     */
    override fun shouldLoadOnFirstPrime() = false

    override val isRefreshEnabled: Boolean
        get() = false

    override val isEmptyViewEnabled: Boolean
        get() = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(logRecordBean: LogRecordBean? = null): AtUserSearchFragment {
            return AtUserSearchFragment()
        }
    }

    /**
     * The AtUserSearchRepository calls elsewhere depend on this presenter type.
     */
    override fun providePresenter(): BasePresenter<*>? = newAtUserPresenter()

    /**
     * Builds a new AtUserSearchRepository on each call; providePresenter returns it as the
     * presenter.
     */
    fun newAtUserPresenter(): AtUserSearchRepository {
        return AtUserSearchRepository()
    }
}
