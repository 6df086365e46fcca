/*
 * Hosts the collab picker screen, which is started for a result, and acts as the contract's view.
 * onCreate sets the layout, gives the presenter a DefaultCollabTabInfo (which also sets the
 * toolbar title), then wires the toolbar, refresh layout, warning retry and scroll listener before
 * the first refresh. Callbacks that touch views run inside runOnUiThread. The adapter diff-updates
 * from the presenter's items list.
 */
package com.lorrenia.quasato.chat.post.collab

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.quavarex.lego.LegoAdapter
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R

class SendCollabActivity : PresenterActivity<CollabContract.CollabPresenter, BaseView>(), CollabContract.CollabView {
    companion object {
        @JvmStatic
        fun start(activity: Activity, requestCode: Int) {
            val starter = Intent(activity, SendCollabActivity::class.java)
            // The screen is started for a result, so the caller gets the outcome back under
            // requestCode.
            activity.startActivityForResult(starter, requestCode)
        }
    }

    private val mRvList by findView<RecyclerView>(R.id.rv_list)
    private val mContentContainer by findView<ContentContainer>(R.id.content_container)
    private val mRefreshLayout by findView<SwipeRefreshLayout>(R.id.contentcontainer_content)
    private val mToolbar by findView<Toolbar>(R.id.toolbar)
    private val mAdapter: LegoAdapter by lazy {
        createAdapter()
    }

    override fun createPresenter(): CollabContract.CollabPresenter = CollabPresenterImpl()

    private fun createAdapter(): LegoAdapter = CollabAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_with_toolbar_and_refresh)
        // initData must run before initViews, because initViews ends with presenter.refresh(),
        // which needs the tab url that setData stores; without it the first load sends nothing.
        initData()
        initViews()
    }

    private fun initData() {
        val data = createTabInfo()
        presenter.setData(data)
    }

    private fun createTabInfo(): CollabTabInfo = DefaultCollabTabInfo()

    private fun initViews() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // Tapping the warning state retries with a full refresh.
        mContentContainer.setWarningClickListener {
            presenter.refresh()
        }
        mContentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.chat_send_post_no_content))
        mRvList.adapter = mAdapter
        mRvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = mRvList.layoutManager as LinearLayoutManager
                val count = layoutManager.itemCount
                val lastPosition = layoutManager.findLastVisibleItemPosition()
                // Example: with 20 items and last visible position 17, 20 <= 20 triggers loadMore.
                // It fires on every scroll event in that zone, and the presenter's loading flag
                // and empty-url check stop the repeats.
                if (count <= lastPosition + 3) {
                    // 快到底了，加载更多
                    presenter.loadMore()
                }
            }
        })
        mRefreshLayout.setColorSchemeResources(R.color.control_tray_control)
        mRefreshLayout.setOnRefreshListener {
            presenter.refresh()
        }

        // The first load is a refresh, so no footer is shown.
        presenter.refresh()
    }

    //region CollabView
    override fun showItems(models: MutableList<out Any>) {
        runOnUiThread {
            mAdapter.updateModels(models)
        }
    }

    override fun showTitle(data: CollabTabInfo) {
        mToolbar.title = data.title
    }

    /**
     * Also hides the content container's loading view, not only the swipe spinner.
     */
    override fun onRefreshComplete() {
        runOnUiThread {
            mRefreshLayout.isRefreshing = false
            mContentContainer.hideLoading()
        }
    }

    override fun showWarning() {
        runOnUiThread {
            mContentContainer.showWarning()
        }
    }

    override fun showContent() {
        runOnUiThread {
            mContentContainer.showContent()
        }
    }

    override fun showEmpty() {
        runOnUiThread {
            mContentContainer.showEmpty()
        }
    }

    //endregion


    class CollabAdapter : LegoAdapter() {
        init {
            // Turns on diff-based updates without move detection. It then registers components for
            // the two kinds of model the presenter puts in its list: collab items and the
            // load-more footer.
            setDiffEnabled(true)
            setDetectMoves(false)
            addComponent(SendCollabComponent())
            addComponent(LoadMoreComponent())
        }
    }
}
