/*
 * Shows a collaboration list in a RecyclerView, acting as the presenter's view and as the click
 * handler for all three row binders. The presenter gets the host activity's intent on attach,
 * loads the first page on the first visible load and the next page when LoadMoreHelper asks, then
 * pushes rows through showItems and toggles paging through setMoreEnabled. Item clicks queue and
 * start the recording, then open PlayDetailActivity.
 */
package com.lorrenia.quasato.playdetail.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.base.BackPressInterceptor
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.view.loadmore.LoadMoreHelper
import com.lorrenia.quasato.playdetail.PlayDetailActivity
import com.lorrenia.quasato.playdetail.contract.BasePlayDetailPresenter
import com.lorrenia.quasato.playdetail.contract.CollabView
import com.lorrenia.quasato.playdetail.collab.CollabRecordBinder
import com.lorrenia.quasato.playdetail.collab.EmptyBinder
import com.lorrenia.quasato.playdetail.collab.PartlyBinder
import com.lorrenia.quasato.playdetail.presenter.CollabPresenter
import com.lorrenia.quasato.player.MediaQueue
import com.lorrenia.quasato.player.PlayerController
import com.lorrenia.quasato.util.ActivityJumpUtil

class CollabListFragment : MvpSupportFragment<BasePlayDetailPresenter, CollabView>(), BackPressInterceptor, LoadMoreHelper.LoadListener, EmptyBinder.EmptyInteraction, PartlyBinder.PartlyInteraction, CollabRecordBinder.CollabRecordInteraction, CollabView {
    private val rccRecycler: RecyclerView by bindView(R.id.rcc_recycler)
    private val adapter: com.quavarex.lego.ComponentAdapter = com.quavarex.lego.ComponentAdapter()

    /**
     * The declared type is BasePlayDetailPresenter, so each use below casts presenter back to it;
     * the concrete class is CollabPresenter.
     */
    override fun createPresenter(): BasePlayDetailPresenter {
        return createCollabPresenter()
    }

    fun createCollabPresenter(): CollabPresenter {
        return CollabPresenter()
    }

    /**
     * The context must be an Activity or the cast throws; its intent reaches the presenter before
     * any page is loaded.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        (presenter as BasePlayDetailPresenter).setIntent((context as Activity).intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.addComponent(PartlyBinder(this))
        adapter.addComponent(CollabRecordBinder(this))
        adapter.addComponent(EmptyBinder(this))
        // Paging stays off until setMoreEnabled reports that more pages exist.
        listHelper.isEnabled = false
        listHelper.setListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_playdetail_collab_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.back_iv).setOnClickListener {
            activity?.onBackPressed()
        }
        view.findViewById<View>(R.id.btn_join).setOnClickListener {
            (presenter as BasePlayDetailPresenter).showMenu()
        }
        rccRecycler.apply {
            layoutManager = LinearLayoutManager(this@CollabListFragment.context)
            adapter = this@CollabListFragment.adapter
            listHelper.attachTo(this)
        }
    }

    override fun onVisibleLoad(primeLoad: Boolean) {
        super.onVisibleLoad(primeLoad)
        // The first page loads only when primeLoad is set; other visible loads leave the list as
        // it is.
        if (primeLoad) {
            (presenter as BasePlayDetailPresenter).loadFirstPage()
        }
    }

    private val listHelper = LoadMoreHelper()
    /**
     * Back refreshes the presenter, then finishes the host activity directly, and always returns
     * true.
     */
    override fun onBackPressed(): Boolean {
        (presenter as BasePlayDetailPresenter).refresh()
        activity?.finish()
        return true
    }

    override fun showItems(items: List<Any>) {
        adapter.updateModels(items)
    }

    /**
     * The helper is enabled only if hasMore is true, but reset and then finish run on every call
     * whatever the flag.
     */
    override fun setMoreEnabled(hasMore: Boolean) {
        listHelper.isEnabled = hasMore
        listHelper.reset()
        listHelper.finish()
    }

    override fun showHeader(post: Recordings, shouldScrollToTop: Boolean) {
    }

    override fun onLoadMore() {
        (presenter as BasePlayDetailPresenter).loadNextPage()
    }

    override fun onItemClick(recording: Recordings) {
        playRecording(recording, true)
    }

    /**
     * A MediaQueue miss (-1) appends the recording with a log bean from the host's page and
     * source, and the second indexOf then finds its new slot for playAt; an already queued
     * recording plays at its existing index with its earlier bean. The context must be a
     * TrackedActivity.
     */
    fun playRecording(recording: Recordings, jumpToDetail: Boolean) {
        val activity = context as TrackedActivity
        if (MediaQueue.indexOf(recording) == -1) {
            val recordBean = LogRecordBean.obtain(activity.page, activity.source)
            MediaQueue.addRecording(recording, recordBean)
        }
        PlayerController.getInstance().playAt(MediaQueue.indexOf(recording))
        // onItemClick always passes true, so list clicks also open PlayDetailActivity.
        if (jumpToDetail) {
            val intent = Intent(context, PlayDetailActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onInviteClick() {
        (presenter as BasePlayDetailPresenter).loadFirstPage()
    }

    override fun onUserClick() {
        // The profile opened is the presenter's inviter, logged with the host's page and source.
        val activity = context as TrackedActivity
        val logRecorder = LogRecordBean(activity.page, activity.source, 0)
        ActivityJumpUtil.openProfileWithLog(activity, (presenter as BasePlayDetailPresenter).getInviter().userID, logRecorder)
    }

    override fun onFollowClick() {
        (presenter as BasePlayDetailPresenter).follow()
    }
}
