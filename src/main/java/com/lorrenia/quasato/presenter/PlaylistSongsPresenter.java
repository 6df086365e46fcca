/*
 * Presenter for the songs of one playlist, paged by a cursor. refresh loads the first page from
 * url when it is non-empty, or by playlistId otherwise. Each response stores its callback, and
 * loadMore passes that callback to getPlaylistSongs as the address of the next page, appending the
 * results to songs. An empty callback ends paging. start injects apiClient and then refreshes, so
 * the other methods need start to have run first.
 */
package com.lorrenia.quasato.presenter;

import android.text.TextUtils;

import com.lorrenia.framework.utils.rx.ApiSubscriber;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.PlayListSongs;
import com.lorrenia.quasato.di.FragmentComponent;
import com.lorrenia.quasato.general.contract.ListContract;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class PlaylistSongsPresenter implements ListContract.ListPresenter {

    ApiClient apiClient;

    private CompositeDisposable disposables;

    private ListContract.ListView2<PlayListSongs.SongLists> view;
    private List<PlayListSongs.SongLists> songs;
    private String callback;
    /**
     * Takes priority over playlistId in refresh whenever it is non-empty.
     */
    private String url;
    private String playlistId;

    public PlaylistSongsPresenter(String url, String playlistId, ListContract.ListView2<PlayListSongs.SongLists> view) {
        this.url = url;
        this.playlistId = playlistId;
        this.view = view;
        disposables = new CompositeDisposable();
        songs = new ArrayList<>();
    }

    @Override
    public void start() {
        FragmentComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectPlaylistSongsPresenter(this);
        refresh();
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void loadMore() {
        // With no cursor, no request is made and paging is reported finished.
        if (TextUtils.isEmpty(callback)) {
            view.setHasMore(false);
        } else {
            ApiSubscriber<PlayListSongs> subscriber = new ApiSubscriber<PlayListSongs>() {
                @Override
                public void onNext(PlayListSongs data) {
                    handleData(data);
                }

                @Override
                public void onComplete() {
                    view.setHasMore(!TextUtils.isEmpty(callback));
                }

                @Override
                public void onError(Throwable e) {
                    // A failure keeps hasMore true so the same cursor can be requested again.
                    view.setHasMore(true);
                }

                public void handleData(PlayListSongs data) {
                    // Example: a page carrying an empty callback still appends its songs, then
                    // sets hasMore false so loadMore stops.
                    callback = data.callback;
                    songs.addAll(data.song_list);
                    view.showData(songs);
                    if (!TextUtils.isEmpty(callback)) {
                        view.setHasMore(true);
                    } else {
                        view.setHasMore(false);
                    }
                }

            };
            // The cursor is passed as the request address, through the same call that refresh uses
            // for url.
            apiClient.getPlaylistSongs(callback, subscriber);
            disposables.add(subscriber.getDisposable());
        }
    }

    @Override
    public void refresh() {
        view.showLoading();
        ApiSubscriber<PlayListSongs> subscriber = new ApiSubscriber<PlayListSongs>() {
            @Override
            public void onNext(PlayListSongs data) {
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

            public void handleData(PlayListSongs data) {
                // The cursor is kept even when song_list is null, so loadMore can still advance.
                callback = data.callback;
                if (data.song_list != null) {
                    // Replaces the list with the response's own list, and loadMore then appends
                    // into it.
                    songs = data.song_list;
                    view.showData(songs);
                }
            }

        };
        // Example: url "" with playlistId "42" takes the by-id call.
        if (!TextUtils.isEmpty(url)) {
            apiClient.getPlaylistSongs(url, subscriber);
        } else {
            apiClient.getPlaylistSongsById(playlistId, subscriber);
        }
        disposables.add(subscriber.getDisposable());
    }

}
