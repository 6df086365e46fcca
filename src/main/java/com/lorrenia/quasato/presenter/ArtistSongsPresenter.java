/*
 * Presenter for a cursor-paged song list whose constructor type selects the ApiClient calls: 0
 * uses getNewSongs and getNewSongsMore, and any other value uses getMostSongs and
 * getMostSongsMore. refresh loads the first page and replaces songs, and loadMore appends further
 * pages. The callback string returned with each page is the cursor for the next loadMore, and an
 * empty one means no further pages. start does nothing, so the owner must call refresh itself.
 */
package com.lorrenia.quasato.presenter;

import android.text.TextUtils;

import com.lorrenia.framework.utils.rx.ApiSubscriber;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.contract.ListContract;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class ArtistSongsPresenter implements ListContract.ListPresenter {

    /**
     * Taken from the application component during construction rather than injected, so it is
     * ready before any method runs.
     */
    ApiClient apiClient = QuasaToApplication.getAppComponent().getApiClient();

    private CompositeDisposable disposables;

    private ListContract.ListView2<ArtistSongs.SongListBean> view;
    private List<ArtistSongs.SongListBean> songs;
    /**
     * Paging cursor from the last response. It is null before the first refresh, which loadMore
     * treats as no more data.
     */
    private String callback;
    private int type;

    public ArtistSongsPresenter(int type, ListContract.ListView2<ArtistSongs.SongListBean> view) {
        this.type = type;
        this.view = view;
        disposables = new CompositeDisposable();
        songs = new ArrayList<>();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void loadMore() {
        // Without a cursor there is nothing to request, so the view is told paging is over and no
        // call is made.
        if (TextUtils.isEmpty(callback)) {
            view.setHasMore(false);
        } else {
            ApiSubscriber<ArtistSongs> subscriber = new ApiSubscriber<ArtistSongs>() {
                @Override
                public void onNext(ArtistSongs data) {
                    handleData(data);
                }

                @Override
                public void onComplete() {
                    updateHasMore();
                }

                @Override
                public void onError(Throwable e) {
                    // The cursor is unchanged after a failure, so hasMore stays true and the view
                    // can retry the same page.
                    updateHasMore();
                }

                public void handleData(ArtistSongs data) {
                    // An empty or missing page leaves both the cursor and the list untouched.
                    if (data == null || data.songList == null) {
                        return;
                    }
                    callback = data.callback;
                    // Appends to whatever list refresh stored, then hands the whole accumulated
                    // list to the view.
                    songs.addAll(data.songList);
                    view.showData(songs);
                }
            };
            if (type == 0) {
                apiClient.getNewSongsMore(callback, subscriber);
            } else {
                apiClient.getMostSongsMore(callback, subscriber);
            }
            disposables.add(subscriber.getDisposable());
        }
    }

    @Override
    public void refresh() {
        view.showLoading();
        ApiSubscriber<ArtistSongs> subscriber = new ApiSubscriber<ArtistSongs>() {
            @Override
            public void onNext(ArtistSongs data) {
                handleData(data);
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                view.showError(e.getMessage());
            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            public void handleData(ArtistSongs data) {
                if (data == null || data.songList == null) {
                    // Clearing the cursor here stops loadMore from requesting pages for a list
                    // that failed to load. songs keeps its previous contents.
                    callback = "";
                    updateHasMore();
                    return;
                }
                callback = data.callback;
                // The list is replaced by the response's own list object, so later appends go into
                // that object.
                songs = data.songList;
                view.showData(songs);
                updateHasMore();
            }
        };
        if (type == 0) {
            apiClient.getNewSongs(subscriber);
        } else {
            apiClient.getMostSongs(subscriber);
        }

        disposables.add(subscriber.getDisposable());
    }

    /**
     * Example: callback "abc" gives setHasMore(true), while null or "" gives false.
     */
    private void updateHasMore() {
        if (!TextUtils.isEmpty(callback)) {
            view.setHasMore(true);
        } else {
            view.setHasMore(false);
        }
    }

}
