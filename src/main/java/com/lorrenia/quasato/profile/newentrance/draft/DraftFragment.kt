/*
 * Lists drafts of three kinds (compose tasks, local recordings and tweet drafts) in one recycler
 * and routes taps on them to retry, delete, playback or editing. Loading is handled by a presenter
 * that ensurePresenter creates on its first call. The lifecycle methods forward start, loadMore
 * and stop to it, and it answers through showList, showEmpty, showError, setLoading and
 * refreshItem. Opening or republishing a tweet draft finishes the host activity.
 */
package com.lorrenia.quasato.profile.newentrance.draft

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.base.PageLoadListener
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ListUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.recorderinterfacelib.RecorderServiceManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.Recording
import com.lorrenia.quasato.event.PostTweetEvent
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.general.placeholder.RecordDeleteEvent as RecordingDeletedEvent
import com.lorrenia.quasato.general.publish.SendBindHelper
import com.lorrenia.quasato.general.publish.job.PublishJob
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.lofter.post.CapturePostLogger
import com.lorrenia.quasato.lofter.post.activity.CapturePostActivity
import com.lorrenia.quasato.lofter.post.activity.PicassoActivity
import com.lorrenia.quasato.player.PlayExtras
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.profile.ProfileGridItemDecoration
import com.lorrenia.quasato.profile.adapter.ComposeDraftAdapter
import com.lorrenia.quasato.profile.adapter.ProfileDetailAdapter
import com.lorrenia.quasato.profile.adapter.ProfileDraftAdapter as RecordingAdapter
import com.lorrenia.quasato.profile.adapter.TweetDraftAdapter
import com.lorrenia.quasato.profile.contract.ProfileDetailContract
import com.lorrenia.quasato.profile.entity.MyRecordingsItem
import com.lorrenia.quasato.profile.presenter.RecordsPresenter as DetailDraftPresenter
import com.lorrenia.quasato.tweet.draft.TweetDraft
import com.lorrenia.quasato.tweet.draft.deleteDraft
import com.lorrenia.quasato.tweet.publish.TweetPublishTask
import com.lorrenia.quasato.tweet.publish.TweetRepostTask
import com.lorrenia.quasato.tweet.publish2.TweetPublishHelper
import com.lorrenia.quasato.util.ActivityJumpUtil

class DraftFragment : BaseFragment2(), View.OnClickListener, LogParams, TypeRecyclerView.LoadingListener, ProfileDetailAdapter.OnItemClickListener, ProfileDetailAdapter.OnItemLongClickListener, ProfileDetailContract.ProfileDetailView {

    override fun getPage(): String = this.pageName

    override fun getSource(): String = this.sourceName

    private var containerView: View? = null
    private var emptyView: View? = null
    private var errorView: View? = null
    private var recyclerView: TypeRecyclerView? = null
    /**
     * The adapter is given this same list in onCreateView, so its contents are replaced in place
     * rather than the list being swapped.
     */
    private val items = mutableListOf<Any>()
    private val adapter = MultiTypeAdapter()
    /**
     * Stays null until ensurePresenter runs, and until then the lifecycle forwards below do
     * nothing.
     */
    private var presenter: ProfileDetailContract.ProfileDetailPresenter? = null

    override fun getMvpPresenter(): PageLoadListener {
        // The cast throws ClassCastException if the presenter does not implement PageLoadListener.
        return ensurePresenter() as PageLoadListener
    }

    fun ensurePresenter(): ProfileDetailContract.ProfileDetailPresenter {
        if (this.presenter == null) {
            this.presenter = DetailDraftPresenter(this)
        }
        return this.presenter as DetailDraftPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Each data class is bound to its own row binder, so items of any other class have no
        // binder here.
        adapter.register(MyRecordingsItem::class.java, ComposeDraftAdapter(this))
        adapter.register(Recording::class.java, RecordingAdapter(this))
        adapter.register(TweetDraft::class.java, TweetDraftAdapter(this, this))
        adapter.items = items
        return inflater.inflate(R.layout.fragment_drafts_detail, container, false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        this.containerView = view.findViewById(R.id.lyt_container)
        this.emptyView = view.findViewById(R.id.lyt_empty)
        this.errorView = view.findViewById(R.id.lyt_error)
        view.findViewById<View>(R.id.btn_retry).setOnClickListener(this)

        recyclerView = view.findViewById<View>(R.id.rcc_list) as TypeRecyclerView
        // With pull-to-refresh off, reloads come from the end-of-list load, onResume, the retry
        // button and draft deletion.
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setLoadingMoreEnabled(true)
        recyclerView?.setLoadingListener(this)
        recyclerView?.setAdapter(adapter)
        recyclerView?.addItemDecoration(ProfileGridItemDecoration(context!!))
        recyclerView?.setLayoutManager(LinearLayoutManager(context))
    }

    override fun onStart() {
        super.onStart()
        presenter?.let {
            it.start()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter?.let {
            // Reloads on every resume, not only the first.
            it.loadMore()
        }
    }

    override fun onStop() {
        super.onStop()
        presenter?.let {
            it.stop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.let {
            it.stop()
        }
    }

    override fun onFirstVisible(isFirst: Boolean) {
    }

    override fun onRefresh() {
        presenter?.loadMore()
    }

    /**
     * The first showing loads the drafts as a pull-to-refresh does.
     */
    override fun shouldShowAlbum() {
        onRefresh()
    }

    override fun onLoadMore() {
        presenter?.refresh()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_retry -> presenter?.loadMore()
        }
    }

    /**
     * Dispatch is by item class first, then by which view in the row was tapped for compose items
     * and tweet drafts.
     */
    override fun onItemClick(v: View, item: Any?) {
        item?.let {
            if (it is MyRecordingsItem) {
                when (v.id) {
                    R.id.btn_retry -> RecorderServiceManager.executeComposeTask(it.myRecordings.id)
                    R.id.icon_draft_compose_close -> {
                        RecordingRepository.getInstance().deleteRecordingAndFiles(it.myRecordings.id)
                        // The deletion event is posted only after the record and its files are
                        // removed, and it carries the same id.
                        RxBus.getInstance().post(RecordingDeletedEvent(it.myRecordings.id))
                    }
                }
            } else if (it is Recording) {
                // The flag is set before anything else and is not cleared here, so later taps on
                // the same recording object are ignored.
                if (!it.isProcessing) {
                    it.isProcessing = true
                    val extras = PlayExtras.createFromLog(LogRecordBean.obtain(getPage(), getSource()))
                    RecordingRepository.getInstance().saveRecording(it)
                    PlayerFacade.playLocalRecording(it, extras)
                    ActivityJumpUtil.openSaveLocalPost(context, it.id)
                }
            } else if (it is TweetDraft) {
                when (v.id) {
                    R.id.tv_retry -> {
                        // A draft whose content is marked as a repost is retried as a repost job,
                        // and any other draft as a publish job.
                        val job: PublishJob = if (it.content?.isRepost.isTrue) {
                            TweetRepostTask(it)
                        } else {
                            TweetPublishTask(it)
                        }
                        CapturePostLogger.entranceName = "draft"
                        val sent = SendBindHelper.send(job)
                        // The publish event and finish follow only when send returns true and the
                        // fragment still has an activity.
                        if (sent) {
                            activity?.apply {
                                //重试 ,发送事件开始上传
                                val postTweetEvent: PostTweetEvent = PostTweetEvent(job.jobId, it.draftId)
                                TweetPublishHelper.startPublishTweet(this,postTweetEvent)
                                finish()
                            }
                        }
                    }
                    else -> {
                        activity?.apply {
                            // Reposts reopen in PicassoActivity and other drafts in
                            // CapturePostActivity, and only the latter path sets the logger's
                            // entrance name.
                            if (it.content?.isRepost == true) {
                                PicassoActivity.startFromDraft(this, it)
                            } else {
                                CapturePostLogger.entranceName = "draft"
                                CapturePostActivity.launchFromDraft(this, it)
                            }
                            finish()
                        }
                    }
                }
            }
        }
    }

    override fun onItemLongClick(v: View, item: Any?) {
        if (item is TweetDraft) {
            showDeleteDialog(item)
        }
    }

    private fun showDeleteDialog(data: TweetDraft) {
        // Skipped when the host activity is gone, since the builder needs it.
        if (ActivityUtils.isActivityAlive(activity)) {
            //谈弹窗 删除
            val builder = AlertDialog.Builder(activity!!)
            builder.setMessage(R.string.dialog_delete_draft)
            builder.setNegativeButton(R.string.Cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
            // Confirming clears the draft's captured media, deletes it and reloads the list.
            builder.setPositiveButton(R.string.dialog_delete) { dialogInterface, _ ->
                data.content?.clearCaptureMedia()
                deleteDraft(data.draftId, false)
                presenter?.loadMore()
            }
            builder.show()
        }
    }

    override fun refreshItem(index: Int) {
        // The index is a position in items, so with 3 items an index of -1 or 3 is ignored, and a
        // valid one is mapped to the adapter's own position.
        if (index < 0 || index >= ListUtils.size(adapter.items)) {
            return
        }
        val adapterIndex = adapter.getAdapterPosition(index)
        // A non-empty payload set marks this as a partial change, so the binder receives the
        // payload instead of doing a plain full bind.
        val payloads = mutableSetOf<Any>()
        payloads.add("")
        adapter.notifyItemChanged(adapterIndex, payloads)
    }

    override fun setLoading(hasMore: Boolean) {
        // Ends both the refresh and load-more indicators whenever a load finishes.
        recyclerView?.finishRefresh()
        recyclerView?.resetLoadMore()
    }

    override fun showEmpty() {
        // Each state shows exactly one of the error, empty and list views and makes the other two
        // INVISIBLE, so they keep their layout space. Visibility is written only when it differs.
        if (errorView?.visibility != View.INVISIBLE) {
            errorView?.visibility = View.INVISIBLE
        }
        if (emptyView?.visibility != View.VISIBLE) {
            emptyView?.visibility = View.VISIBLE
        }
        if (recyclerView?.visibility != View.INVISIBLE) {
            recyclerView?.visibility = View.INVISIBLE
        }
    }

    override fun showError() {
        if (errorView?.visibility != View.VISIBLE) {
            errorView?.visibility = View.VISIBLE
        }
        if (emptyView?.visibility != View.INVISIBLE) {
            emptyView?.visibility = View.INVISIBLE
        }
        if (recyclerView?.visibility != View.INVISIBLE) {
            recyclerView?.visibility = View.INVISIBLE
        }
    }

    override fun showList(datas: List<Any>, totalNum: String, isInitData: Boolean) {
        if (errorView?.visibility != View.INVISIBLE) {
            errorView?.visibility = View.INVISIBLE
        }
        if (emptyView?.visibility != View.INVISIBLE) {
            emptyView?.visibility = View.INVISIBLE
        }
        if (recyclerView?.visibility != View.VISIBLE) {
            recyclerView?.visibility = View.VISIBLE
        }
        // The whole list is replaced on each call, so any item missing from datas disappears from
        // the screen.
        items.clear()
        items.addAll(datas)
        adapter.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(source: String?, page: String): DraftFragment {
            // The arguments are set on the new instance before it is returned, and a null source
            // is stored as is under "SOURCE".
            return DraftFragment().apply {
                arguments = Bundle().apply {
                    putString("SOURCE", source)
                    putString("PAGE", page)
                }
            }
        }
    }

}
