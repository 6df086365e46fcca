/*
 * Loads the songs for one tag into a list view, first a fresh page and then more pages on demand.
 * onPageLoad must come first, since it injects httpClient and creates the song list before calling
 * refreshList. onPageUnload clears every pending request held in disposables. refreshList resets
 * page to 1 and replaces the list, while loadMoreList raises page and appends to it. Both stamp
 * every received song with its page number and its index within that response.
 */
package com.lorrenia.quasato.presenter;

import android.text.TextUtils;

import com.lorrenia.framework.utils.cache.ApiSubscriber;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.di.FragmentComponent;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.contract.ListContract;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads a tag's songs page by page. The callback string returned by the server is the cursor
 * for the next page, and an empty one ends paging.
 */
public class ArtistSongPresenter implements ListContract.ListPresenter {
    private ListContract.ListView2<ArtistSongs.SongListBean> view;
    @Inject
    ApiClient httpClient;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private String tagId;
    private String callback;
    /**
     * The number of the page being requested. loadMoreList raises it before each request and
     * lowers it again on error, so after a failure it is back at the last page that loaded.
     */
    private int page = 1;
    private List<ArtistSongs.SongListBean> songs;

    public ArtistSongPresenter(String tagId, ListContract.ListView2<ArtistSongs.SongListBean> view) {
        this.tagId = tagId;
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void onPageLoad() {
        FragmentComponent.builder()
                .appComponent(QuasaToApplication.getAppComponent())
                .build().injectArtistSongPresenter(this);
        songs = new ArrayList<>();
        refreshList();
    }

    @Override
    public void onPageUnload() {
        disposables.clear();
    }

    @Override
    public void loadMoreList() {
        // With no cursor, onLoadMoreFinished is called with true at once and no request is sent;
        // this also holds before the first refresh has returned.
        if (TextUtils.isEmpty(callback)) {
            view.onLoadMoreFinished(true);
        } else {
            ApiSubscriber observer = new ApiSubscriber<ArtistSongs>() {

                @Override
                public void onNext(ArtistSongs value) {
                    handleData(value);
                }

                @Override
                public void onComplete() {
                    // Passes true when the server returned no further cursor.
                    view.onLoadMoreFinished(TextUtils.isEmpty(callback));
                }

                @Override
                public void onError(Throwable e) {
                    --page;
                    view.onLoadMoreFinished(true);
                }

                public void handleData(ArtistSongs artistSong) {
                    setPageAndPosition(artistSong, page);
                    callback = artistSong.callback;
                    if (artistSong.songList != null) {
                        // Appends to the current list, which after a refresh is the same list
                        // object that came in the response.
                        songs.addAll(artistSong.songList);
                    }
                    view.showList(songs);
                }
            };
            page++;
            httpClient.getTagSongsMore(callback, observer);
            disposables.add(observer.getDisposable());
        }
    }

    @Override
    public void refreshList() {
        view.showLoading();
        ApiSubscriber observer = new ApiSubscriber<ArtistSongs>() {

            @Override
            public void onNext(ArtistSongs value) {
                handleData(value);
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

            public void handleData(ArtistSongs artistSong) {
                setPageAndPosition(artistSong, page);
                callback = artistSong.callback;
                if (artistSong.songList != null) {
                    // Replaces rather than appends. When the response has no song list, the old
                    // songs stay and the view is not updated.
                    songs = artistSong.songList;
                    view.showList(songs);
                }
            }
        };
        page = 1;
        httpClient.getTagSongs(tagId, observer);
        disposables.add(observer.getDisposable());
    }

    /**
     * For example, a load-more response for page 3 with two songs marks them page 3 with positions
     * 0 and 1; positions restart at 0 for each response.
     */
    private void setPageAndPosition(ArtistSongs model, int page) {
        List<ArtistSongs.SongListBean> songs = model.songList;
        if (songs != null) {
            int size = songs.size();
            for (int i = 0; i < size; i++) {
                ArtistSongs.SongListBean song = songs.get(i);
                song.setPage(page);
                song.setPos(i);
            }
        }
    }
}
