/*
 * Presenter for a cursor-paged song list fetched for UserManager2's current user id. refresh and
 * loadMore both build their request from apiClient.getApiService() and pass it through three
 * transformers before the subscriber sees data: thread switching, a cache layer, and
 * songListTransformer. refresh caches under the fixed key "MySongs" and resets the list. loadMore
 * caches under the encoded cursor, lets the cache layer choose based on current connectivity, and
 * appends. start injects apiClient and appDataUtils, creates songs and then refreshes, so start
 * must come first.
 */
package com.lorrenia.quasato.presenter;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.rx.ApiSubscriber;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.rx.SongCacheTransformer;
import com.lorrenia.quasato.di.FragmentComponent;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.contract.ListContract;
import com.lorrenia.quasato.user.UserManager2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class SongListPresenter implements ListContract.ListPresenter {

    ApiClient apiClient;
    AppPreferences appDataUtils;

    private CompositeDisposable disposables;

    private ListContract.ListView2<SongList.Song> view;
    private List<SongList.Song> songs;
    /**
     * Cursor from the last page. If it is empty or null, loadMore requests nothing.
     */
    private String callback;

    public SongListPresenter(ListContract.ListView2<SongList.Song> view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public void start() {
        FragmentComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectSongListPresenter(this);
        songs = new ArrayList<>();
        refresh();
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void loadMore() {
        if (TextUtils.isEmpty(callback)) {
            view.setHasMore(false);
        } else {
            ApiSubscriber<SongList> subscriber = new ApiSubscriber<SongList>() {
                @Override
                public void onNext(SongList data) {
                    handleData(data);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    // After a failed page the view stops offering more pages, unlike the failure
                    // path in some sibling presenters.
                    view.setHasMore(false);
                }

                public void handleData(SongList data) {
                    callback = data.callback;
                    // Appends, so songs accumulates across pages while staying the list created in
                    // start.
                    songs.addAll(data.song_list);
                    view.showData(songs);
                    if (!TextUtils.isEmpty(callback)) {
                        view.setHasMore(true);
                    } else {
                        view.setHasMore(false);
                    }
                }
            };

            // The callback URL serves as the cache key; fall back to its hash if it can't be encoded
            String cacheKey;
            try {
                // Example: a cursor "a b/c" encodes to "a+b%2Fc". Every Java platform must support
                // UTF-8, so the hashCode branch exists only to satisfy the checked exception.
                cacheKey = URLEncoder.encode(callback, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                cacheKey = String.valueOf(callback.hashCode());
            }

            apiClient.getApiService()
                    .SongMore(callback)
                    .compose(CacheTransformers.getIoMainTransformer())
                    .compose(CacheTransformers.cacheAndSourceTransformer(cacheKey, new TypeToken<SongList>() {
                    }.getType(), NetworkUtils.isNetworkConnected(QuasaToApplication.getContext())))
                    .compose(SongCacheTransformer.songListTransformer)
                    .subscribe(subscriber);
            disposables.add(subscriber.getDisposable());
        }
    }

    @Override
    public void refresh() {
        view.showLoading();
        ApiSubscriber<SongList> subscriber = new ApiSubscriber<SongList>() {
            @Override
            public void onNext(SongList data) {
                handleData(data);
            }

            @Override
            public void onComplete() {
                view.hideLoading();
                // hasMore is set only on completion, after handleData has stored the new cursor.
                if (!TextUtils.isEmpty(callback)) {
                    view.setHasMore(true);
                } else {
                    view.setHasMore(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                view.showError(e.getMessage());
            }

            public void handleData(SongList data) {
                callback = data.callback;
                // Clearing and refilling keeps the same list object that loadMore appends into.
                songs.clear();
                songs.addAll(data.song_list);
                view.showData(songs);
            }
        };
        apiClient.getApiService()
                .mySongs2(UserManager2.getCurrentUserId())
                .compose(CacheTransformers.getIoMainTransformer())
                .compose(CacheTransformers.cacheTransformer("MySongs", new TypeToken<SongList>() {
                }.getType()))
                .compose(SongCacheTransformer.songListTransformer)
                .subscribe(subscriber);
        disposables.add(subscriber.getDisposable());
    }


}
