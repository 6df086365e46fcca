/*
 * Presenter for a paged list of recordings shown alongside one recording. refresh loads
 * getRecordingsRelated for recordingId, and loadMore follows the returned callback cursor through
 * getCollabJoinList. Both requests use the application component's ApiClient directly, so no
 * injection step is needed, but start must run first because it creates the recordings list.
 * refresh replaces the list's contents, loadMore appends to it, and an empty cursor ends paging.
 */
package com.lorrenia.quasato.presenter;

import android.text.TextUtils;

import com.lorrenia.framework.utils.rx.ApiSubscriber;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.bean.CollabBean;
import com.lorrenia.quasato.general.contract.ListContract;
import com.lorrenia.quasato.playdetail.adapter.UpNextContentBeanSM;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class UpNextPresenter implements ListContract.ListPresenter {

    private CompositeDisposable disposables;

    private ListContract.ListView2<UpNextContentBeanSM> view;
    private List<UpNextContentBeanSM> recordings;
    private String recordingId;
    /**
     * Cursor from the last response. If it is empty or null, loadMore stops.
     */
    private String callback;


    public UpNextPresenter(String recordingId, ListContract.ListView2<UpNextContentBeanSM> view) {
        this.view = view;
        this.recordingId = recordingId;
        disposables = new CompositeDisposable();
    }

    @Override
    public void start() {
        recordings = new ArrayList<>();
        refresh();
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void loadMore() {
        // With no cursor, nothing is requested and the view is told there is no more.
        if (TextUtils.isEmpty(callback)) {
            view.setHasMore(false);
        } else {
            ApiSubscriber<CollabBean> subscriber = new ApiSubscriber<CollabBean>() {
                @Override
                public void onNext(CollabBean data) {
                    handleData(data);
                }

                @Override
                public void onComplete() {
                    view.hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    // A failure keeps hasMore true so the view can request the same page again.
                    view.setHasMore(true);
                }

                public void handleData(CollabBean data) {
                    callback = data.callback;
                    // Appends, so recordings grows with each page and the whole list is shown
                    // again.
                    recordings.addAll(data.recording_list);
                    view.showData(recordings);
                    if (!TextUtils.isEmpty(callback)) {
                        view.setHasMore(true);
                    } else {
                        view.setHasMore(false);
                    }
                }
            };
            // Later pages come from a different endpoint than the first page, and only the cursor
            // links them.
            QuasaToApplication.getAppComponent().getApiClient().getCollabJoinList(callback, subscriber);
            disposables.add(subscriber.getDisposable());
        }
    }

    @Override
    public void refresh() {
        view.showLoading();
        ApiSubscriber<CollabBean> subscriber = new ApiSubscriber<CollabBean>() {
            @Override
            public void onNext(CollabBean data) {
                handleData(data);
            }

            @Override
            public void onComplete() {
                view.hideLoading();

            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                view.showError(e.getMessage());
            }

            public void handleData(CollabBean data) {
                callback = data.callback;
                // Clearing and then refilling keeps the list object created in start.
                recordings.clear();
                recordings.addAll(data.recording_list);
                view.showData(recordings);
                // Example: a first response with callback "" shows its recordings and sets hasMore
                // false, so loadMore will not request anything.
                if (!TextUtils.isEmpty(callback)) {
                    view.setHasMore(true);
                } else {
                    view.setHasMore(false);
                }
            }
        };
        QuasaToApplication.getAppComponent().getApiClient().getRecordingsRelated(recordingId, subscriber);
        disposables.add(subscriber.getDisposable());
    }
}
