/*
 * Shows a paged list in a RecyclerView inside a ContentContainer, with pull-to-refresh and
 * load-more. When the view is created it sets up the layout manager, animator, decorations,
 * adapter and a LoadMoreHelper. The helper's refresh and load-more callbacks both go through
 * loadData, which by default asks the presenter for a page. The presenter answers through the
 * PageView callbacks (loading, data, empty, error). These switch the container state, stop the
 * refresh and load-more indicators and push models into the adapter. Subclasses change this
 * behaviour by overriding the open properties and methods.
 */
package com.lorrenia.quasato.general.page

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.ComponentAdapter
import com.quavarex.lego.util.LegoItemAnimator
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.addDivider
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.view.list.LoadMoreHelper

/**
 * Common List Fragment
 *
 * 使用方法:
 *  1. 新建 XxxListFragment 作为该列表的容器,继承自此类
 *  2. 实现 `createAdapter()` 方法, 提供列表使用的 `LegoAdapter`
 *  3. 可选 (1). 覆盖 `layoutManager` 属性实现自定义的 LayoutManager, 默认是 `LinearLayoutManager`
 *         (2). 覆盖 `itemSpacing` 属性返回列表项的间隔, 为 null 时不使用此功能, 默认返回 null
 *         (3). 覆盖 `isLoadMoreEnabled` 属性允许/禁止加载更多功能, 默认是 true 允许分页
 *         (4). 覆盖 `isRefreshEnabled` 属性允许/禁止下拉刷新功能, 默认是 true 允许刷新
 *  4. 如果您需要额外的参数, 请覆盖 `loadData` 方法, 并把参数传给 `requestPage`. 下面是一个例子
 *  ```
 *  override fun loadData(isRefresh: Boolean) {
 *     presenter.requestPage(isRefresh, historyType)
 *  }
 *  ```
 */
abstract class BaseListFragment<DataModel, PageViewer : PageView, PagePresenter : BasePresenter<DataModel, PageViewer>> : com.lorrenia.framework.fragment.mvp.MvpSupportFragment<PagePresenter, PageViewer>(), PageView {
    protected val contentContainer: ContentContainer by bindView(R.id.cc_container_common_fragment_list)

    protected val recyclerView: RecyclerView by bindView(R.id.content_lyt)

    protected val refreshLayout: SwipeRefreshLayout by bindView(R.id.contentcontainer_content)

    /**
     * Created once per fragment instance, on first access, which happens in setupRecyclerView
     * during onViewCreated.
     */
    protected val adapter by lazy { createAdapter() }

    /**
     * One helper is shared by the setup code and every data callback, so finish and enable calls
     * act on the same refresh and load-more state.
     */
    protected val refreshHelper: LoadMoreHelper by lazy { LoadMoreHelper() }

    /**
     * 如果返回 null 则 RecyclerView 使用默认参数一个垂直的 LinearLayoutManager
     */
    protected open val layoutManager: RecyclerView.LayoutManager?
        get() = null

    /**
     * 如果此方法不为 null 则会添加此 ItemDecoration
     */
    protected open val itemDecoration: RecyclerView.ItemDecoration?
        get() = null

    /**
     * 如果设置了 ItemSpacing 则使用
     */
    protected open val itemSpacing: Int?
        get() = null

    abstract fun createAdapter(): ComponentAdapter

    protected open val isRefreshEnabled: Boolean
        get() = true

    protected open val isLoadMoreEnabled: Boolean
        get() = true

    protected open val isErrorViewEnabled: Boolean
        get() = true

    protected open val isEmptyViewEnabled: Boolean
        get() = true

    /**
     * Returning false skips the automatic first load, so nothing is fetched until loadData is
     * called some other way.
     */
    protected open fun shouldLoadOnFirstPrime() = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.common_fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
    }

    /**
     * Only the first-prime visibility triggers a load, and it is always a refresh, so the
     * presenter starts from a null cursor and empty lists.
     */
    override fun onVisibleLoad(isFirstPrime: Boolean) {
        if (isFirstPrime && shouldLoadOnFirstPrime()) {
            loadData(true)
        }
    }

    private fun setupRecyclerView() {
        // A null layoutManager falls back to LinearLayoutManager(context), which lays items out
        // vertically.
        recyclerView.layoutManager = layoutManager ?: LinearLayoutManager(context)
        recyclerView.itemAnimator = LegoItemAnimator()
        itemDecoration?.run {
            recyclerView.addItemDecoration(this)
        }
        // itemDecoration and itemSpacing are independent, so both can be applied to the same list.
        itemSpacing?.run {
            recyclerView.addDivider(recyclerView.context, this)
        }
        recyclerView.adapter = adapter
        // With the error view enabled, tapping the container's warning view retries as a refresh.
        // Otherwise the content is shown at once so no placeholder covers the list.
        if (isErrorViewEnabled) {
            contentContainer.setWarningClickListener(View.OnClickListener { loadData(true) })
        } else {
            contentContainer.showContent()
        }

        refreshHelper.attachRecyclerView(recyclerView)
        // When refresh is off, the layout is disabled and is never attached to the helper, so
        // onRefresh cannot fire from a pull gesture.
        refreshLayout.isEnabled = isRefreshEnabled
        if (isRefreshEnabled) {
            refreshHelper.attachRefreshLayout(refreshLayout)
        }
        // Load-more is only switched off here. When it is enabled, updateLoadMore later turns it
        // on or off from each page's hasMore.
        if (!isLoadMoreEnabled) {
            refreshHelper.setLoadMoreEnabled(false)
        }
        // Both callbacks route through loadData, so a subclass override that adds extra parameters
        // applies to refresh and paging alike.
        refreshHelper.loadListener = object : LoadMoreHelper.LoadListener {
            override fun onLoadMore() {
                loadData(false)
            }

            override fun onRefresh() {
                loadData(true)
            }
        }
        contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.common_no_content))
    }

    protected open fun updateLoadMore(hasMore: Boolean) {
        refreshHelper.setLoadMoreEnabled(hasMore)
    }

    open fun loadData(isRefresh: Boolean) {
        presenter.requestPage(isRefresh)
    }

    /**
     * items is the presenter's whole accumulated list, not just the new page. Both indicators are
     * stopped because this one callback answers both a refresh and a load-more.
     */
    override fun onDataLoaded(items: List<Any>, hasMore: Boolean) {
        contentContainer.showContent()
        refreshHelper.finishLoadMore()
        refreshHelper.finishRefresh()
        if (isLoadMoreEnabled) {
            updateLoadMore(hasMore)
        }
        adapter.updateModels(items)
    }

    override fun onShowEmpty() {
        if (isErrorViewEnabled) {
            contentContainer.showEmpty()
        }
    }

    override fun onShowLoading() {
        if (isEmptyViewEnabled){
            contentContainer.showLoading()
        }
    }

    /**
     * If the presenter already holds items, the error appears as a toast and the list stays
     * visible. Only an empty list is replaced by the error view.
     */
    override fun onLoadError(error: String) {
        refreshHelper.finishLoadMore()
        refreshHelper.finishRefresh()
        if (isErrorViewEnabled) {
            if (presenter.hasItems()) {
                ToastUtils.showShort(error)
            } else {
                contentContainer.showError(error)
            }
        } else {
            ToastUtils.showShort(error)
            contentContainer.showContent()
        }
    }
}
