/*
 * Presenter that loads two sets of artist data for a CommentContract view: a network list of
 * ArtistBean sections fetched through ApiClient, and a RecommendArtist list read from
 * RecommendArtistCache on an IO thread. start injects apiClient and artistManager through
 * FragmentComponent and only then issues both loads, so neither load may run before start. Each
 * subscription's disposable goes into one CompositeDisposable that stop clears, which cancels work
 * still in flight while leaving the container usable for a later start.
 */
package com.lorrenia.quasato.presenter;

import com.lorrenia.framework.utils.rx.ApiSubscriber;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.ArtistBean;
import com.lorrenia.quasato.bean.recommend.RecommendArtist;
import com.lorrenia.quasato.contract.CommentContract;
import com.lorrenia.quasato.di.FragmentComponent;
import com.lorrenia.quasato.manager.RecommendArtistCache;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class ArtistPresenter implements CommentContract.CommentPresenter {

    /**
     * Filled by injection in start and null until then, as is artistManager below.
     */
    ApiClient apiClient;

    RecommendArtistCache artistManager;

    private CompositeDisposable disposables;

    private CommentContract.CommentView view;

    public ArtistPresenter(CommentContract.CommentView view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public void start() {
        // Injection has to come first because loadComments and refresh both dereference the
        // injected fields.
        FragmentComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectArtistPresenter(this);
        loadComments();
        refresh();
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void sendComment(String container_title, String action_url) {
        // Makes no request; it only hands the title and URL back to the view.
        view.showLikeResult(container_title, action_url);
    }


    @Override
    public void loadComments() {
        ApiSubscriber<List<ArtistBean>> subscriber = new ApiSubscriber<List<ArtistBean>>() {
            @Override
            public void onNext(List<ArtistBean> data) {
                handleData(data);
            }

            @Override
            public void onError(Throwable e) {
                view.showLoading();
            }

            @Override
            public void onComplete() {

            }

            // Walks every section in order. A section with artistList set drives the reply header
            // and the hot list; otherwise one with labelList drives the more list; a section with
            // neither is skipped, and if both are set only artistList is used. Example: sections
            // [artists, labels] call showReply, showHotComments and showNoComments, then
            // showMoreComments and showNoComments.
            public void handleData(List<ArtistBean> data) {
                int count = data.size();
                for (int i = 0; i < count; i++) {
                    ArtistBean artistBean = data.get(i);
                    if (artistBean.artistList != null) {
                        view.showReply(artistBean.container_title, artistBean.action_url);
                        view.showHotComments(artistBean.artistList);
                        view.showNoComments();
                    } else if (artistBean.labelList != null) {
                        view.showMoreComments(artistBean.labelList);
                        view.showNoComments();
                    }
                }
            }
        };
        apiClient.getSingArtists(subscriber);
        disposables.add(subscriber.getDisposable());
    }

    @Override
    public void refresh() {
        ApiSubscriber<List<RecommendArtist>> su = new ApiSubscriber<List<RecommendArtist>>() {
            @Override
            public void onNext(List<RecommendArtist> data) {
                handleData(data);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            public void handleData(List<RecommendArtist> list) {
                view.showComments(list);
            }
        };
        // Read the cached recommendations off the main thread
        Observable.create(new ObservableOnSubscribe<List<RecommendArtist>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RecommendArtist>> e) throws Exception {
                // Emits the cached list once, and observeOn makes the subscriber's showComments
                // run on the main thread.
                e.onNext(artistManager.getArtists());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(su);
        // The disposable is added after subscribe so that stop can cancel a cache read that has
        // not yet delivered.
        disposables.add(su.getDisposable());
    }


}
