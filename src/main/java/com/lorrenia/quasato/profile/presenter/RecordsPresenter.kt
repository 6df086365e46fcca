/*
 * Shows the current user's local recordings and unpublished tweet drafts. RecordsSource reads both
 * stores and emits one combined list. fetchRecords keeps that raw list in records and builds a
 * display list for the viewer: finished recordings stay plain, while drafts and unfinished uploads
 * are wrapped in MyDraftRecordings, and type-switch flags mark the boundaries between them.
 * Event-bus subscriptions, made in onPageLoad and cleared in onPageUnload, patch upload progress
 * in place and reload after a compose finishes or a record is deleted.
 */
package com.lorrenia.quasato.profile.presenter

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.rx.applyNetworkSchedulers
import com.lorrenia.quasato.MyRecordings
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.general.placeholder.ComposeErrorEvent
import com.lorrenia.quasato.general.placeholder.ComposeFinishEvent
import com.lorrenia.quasato.general.placeholder.ComposeProgressEvent
import com.lorrenia.quasato.general.placeholder.RecordDeleteEvent
import com.lorrenia.quasato.profile.contract.ProfileDetailContract
import com.lorrenia.quasato.profile.entity.MyDraftRecordings
import com.lorrenia.quasato.tweet.draft.TweetDraft
import com.lorrenia.quasato.tweet.draft.getUnpublishedStateOneDrafts
import com.lorrenia.quasato.user.UserManager2
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class RecordsPresenter(private val viewer: ProfileDetailContract.ProfileDetailView) : ProfileDetailContract.ProfileDetailPresenter {

    /**
     * Holds only the event-bus subscriptions from bindEvents, so onPageUnload stops event
     * handling.
     */
    private val disposables = CompositeDisposable()
    /**
     * Raw items in RecordsSource order, not the wrapped display list; the progress handler looks
     * up records here and passes its index to refreshItem.
     */
    private var records: MutableList<Any> = mutableListOf()

    override fun onPageLoad() {
        bindEvents()
    }

    override fun onPageUnload() {
        disposables.clear()
    }

    /**
     * Re-reads the complete list rather than a next page.
     */
    override fun loadMore() {
        fetchRecords()
    }

    /**
     * Only clears the loading indicator; no data is reloaded.
     */
    override fun refresh() {
        viewer.setLoading(false)
    }

    private fun fetchRecords() {

        Observable.create(RecordsSource).compose(applyNetworkSchedulers()).subscribe(object : ApiSubscriber<List<Any>>() {
            override fun onSuccess(model: List<Any>) {
                records.clear()
                records.addAll(model)
                // An empty result goes to showEmpty. showList is not called, so the list keeps
                // what it had.
                if (records.isEmpty()) {
                    viewer.showEmpty()
                } else {
                    // draftRecordings[i] is read back as the entry just added for records[i]. This
                    // holds while every earlier record added exactly one entry.
                    val draftRecordings = mutableListOf<Any>()
                    for (i in 0 until records.size) {
                        // A recording is wrapped when it is a draft or its upload is not at 100. A
                        // non-draft at 40 is wrapped, while a non-draft at 100 is added as is.
                        if (records[i] is MyRecordings) {
                            val myRecordings = MyDraftRecordings()
                            myRecordings.myRecordings = records[i] as MyRecordings
                            if (myRecordings.myRecordings.isDraft) {
                                draftRecordings.add(myRecordings)
                            } else if (!myRecordings.myRecordings.isDraft && myRecordings.myRecordings.uploadProgress != 100) {
                                draftRecordings.add(myRecordings)
                            } else {
                                draftRecordings.add(records[i] as MyRecordings)
                            }

                            // mark where a draft and a finished recording follow each other
                            if (i > 0 && draftRecordings[i] is MyDraftRecordings) {
                                (draftRecordings[i] as MyDraftRecordings)
                                        .myRecordings.isTypeSwitch = draftRecordings[i - 1] is MyRecordings
                            } else if (i > 0 && draftRecordings[i] is MyRecordings) {
                                (draftRecordings[i] as MyRecordings)
                                        .isTypeSwitch = draftRecordings[i - 1] is MyDraftRecordings
                            } else if (i == 0) {
                                // Entry 0 never starts a new group. Later entries are flagged when
                                // the previous entry is of the other kind: for [draft, finished],
                                // the finished one gets isTypeSwitch true. A TweetDraft before an
                                // entry leaves its flag false.
                                if (draftRecordings[i] is MyRecordings)
                                    (draftRecordings[i] as MyRecordings).isTypeSwitch = false
                                else (draftRecordings[i] as MyDraftRecordings).myRecordings.isTypeSwitch = false
                            }
                        } else if (records[i] is TweetDraft) {
                            // Tweet drafts are passed through unwrapped and take no part in
                            // type-switch marking.
                            draftRecordings.add(records[i] as TweetDraft)
                        }
                    }
                    viewer.showList(draftRecordings, "0", false)
                }
            }

            override fun onFinish() {
                viewer.setLoading(false)
                // An error view is shown only when isReceivedValue is false. The error callbacks
                // below are empty, so this is the only failure handling.
                if (!isReceivedValue) {
                    viewer.showError()
                }
            }

            override fun onApiError(code: Int, message: String) {

            }

            override fun onNetworkError() {

            }
        })


    }

    private fun bindEvents() {
        // Every record whose recordId matches gets the new progress, and each matching index is
        // refreshed separately.
        disposables.add(EventBus.getInstance().observe(ComposeProgressEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    (0 until records.size).forEach { index ->
                        val item = records[index]

                        // Progress is written into the raw records list, and the viewer is given
                        // only the matching index via refreshItem.
                        if (item is MyRecordings && item.recordId == it.recordId) {
                            (records[index] as MyRecordings).uploadProgress = it.progress
                            viewer.refreshItem(index)
                        }
                    }

                })
        // Each sticky completion event is removed as soon as it is handled, then the whole list is
        // reloaded.
        disposables.add(EventBus.getInstance().observeSticky(ComposeFinishEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    EventBus.getInstance().removeStickyEvent(ComposeFinishEvent::class.java)
                    loadMore()
                })
        // A compose failure only shows the error view; records is left unchanged.
        disposables.add(EventBus.getInstance().observeSticky(ComposeErrorEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    EventBus.getInstance().removeStickyEvent(ComposeErrorEvent::class.java)
                    viewer.showError()
                })

        // The deleted record is dropped locally, then fetchRecords re-reads both stores and
        // replaces records anyway.
        disposables.add(EventBus.getInstance().observeSticky(RecordDeleteEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    EventBus.getInstance().removeStickyEvent(RecordDeleteEvent::class.java)
                    val recordId = it.recordId
                    records.removeAll { item ->
                        item is MyRecordings && item.recordId == recordId
                    }
                    fetchRecords()
                })
    }

    /**
     * Recordings of the current user come first, followed by unpublished tweet drafts. Each source
     * is added only when CollectionUtils reports it non-empty, so the emitted list may be empty.
     */
    private object RecordsSource : ObservableOnSubscribe<List<Any>> {
        override fun subscribe(emitter: ObservableEmitter<List<Any>>) {
            val list: MutableList<Any> = mutableListOf()
            val records = RecordingRepository.getInstance().listRecordingsByUser(UserManager2.getCurrentUserId())
            if (!CollectionUtils.isEmpty(records)) {
                list.addAll(records)
            }

            val tweetDrafts = getUnpublishedStateOneDrafts()
            if (!CollectionUtils.isEmpty(tweetDrafts)) {
                list.addAll(tweetDrafts!!)
            }
            // The list is emitted once and the stream completes, but only while the subscriber is
            // still attached.
            if (!emitter.isDisposed) {
                emitter.onNext(list)
                emitter.onComplete()
            }
        }
    }
}
