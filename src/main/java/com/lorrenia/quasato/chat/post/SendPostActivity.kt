/*
 * Shows a refreshable, paged list of chat posts driven by a presenter. setupViews wires the back
 * arrow, the swipe gesture and the warning view to presenter.refresh, and wires scrolling near the
 * list's end to presenter.loadMore. It then requests the first page. The presenter answers through
 * the view callbacks, and each callback posts its work to the UI thread before touching the list
 * or the content container.
 */
package com.lorrenia.quasato.chat.post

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
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R

open class SendPostActivity : PresenterActivity<ChatPostContract.ChatPostPresenter, ChatPostContract.ChatPostView>(),
        ChatPostContract.ChatPostView {
    /**
     * These views are delegated lookups, and setupViews calls setContentView before touching any
     * of them.
     */
    private val rvList: RecyclerView by findView(R.id.rv_list)
    private val contentContainer: ContentContainer by findView(R.id.content_container)
    private val refreshLayout: SwipeRefreshLayout by  findView(R.id.contentcontainer_content)
    private val toolbar: Toolbar by  findView(R.id.toolbar)
    /**
     * This is created on first access, when setupViews assigns it to the list. showItems then
     * updates that same instance.
     */
    private val adapterLazy by lazy { createAdapter() }

    override fun createPresenter(): ChatPostContract.ChatPostPresenter {
        return ChatPostPresenterImpl()
    }

    private fun createAdapter() = SendPostAdapter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        setContentView(R.layout.activity_list_with_toolbar_and_refresh)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The warning view appears through showError; tapping it retries with a full
        // refresh.
        contentContainer.setWarningClickListener {
            presenter.refresh()
        }
        contentContainer.apply {
            // This text appears when the presenter calls showNoContent.
            setEmptyViewMsg(ResourceUtils.getString(R.string.chat_send_post_no_content))
        }
        rvList.adapter = adapterLazy
        rvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast holds because a LinearLayoutManager is set as the layout manager just
                // above.
                val layoutManager = rvList.layoutManager as LinearLayoutManager
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // Load the next page once the list is scrolled within three items of its end
                if (totalItemCount <= lastVisibleItem + 3) {
                    presenter.loadMore()
                }
            }
        })

        refreshLayout.setColorSchemeResources(R.color.control_tray_control)
        refreshLayout.setOnRefreshListener {
            presenter.refresh()
        }
        // Loads the first page as soon as the screen is built, without waiting for a swipe.
        presenter.refresh()

    }

    override fun showItems(models: List<Any>) {
        // Posting to the UI thread lets the presenter call this from any thread.
        runOnUiThread {
            adapterLazy.updateModels(models)
        }
    }

    override fun showLoading() {
        runOnUiThread {
            // Stops the swipe spinner so that only the container's loading view is shown.
            refreshLayout.isRefreshing = false
            contentContainer.showLoading()
        }
    }

    override fun showError() {
        runOnUiThread {
            contentContainer.showError()
        }
    }

    override fun hideLoading() {
        runOnUiThread {
            contentContainer.hideLoading()
        }
    }

    override fun showNoContent() {
        runOnUiThread {
            contentContainer.showNoContent()
        }
    }


    class SendPostAdapter: LegoAdapter() {
        init {
            setDiffEnabled(true)
            setDetectMoves(false)
            addComponent(ChatPostSendBinder())
            addComponent(LoadMoreComponent())
        }
    }


    companion object {
        @JvmStatic
        fun start(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, SendPostActivity::class.java)
            // The caller gets this screen's result in onActivityResult under requestCode.
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
