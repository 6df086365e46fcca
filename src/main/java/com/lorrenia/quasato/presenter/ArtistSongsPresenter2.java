/*
 * Presents one singer's songs in pages. onPageLoad injects apiClient and calls refreshList, which
 * fetches the first page by singerId and replaces songs. loadMoreList appends later pages using
 * the callback cursor from the latest response. A page counter runs alongside the cursor so
 * annotateSongs can stamp each song with its page and position. onPageUnload disposes pending
 * requests.
 */
package com.lorrenia.quasato.presenter;

import android.text.TextUtils;

import com.lorrenia.framework.utils.rx.RxObserver;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.di.FragmentComponent;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.contract.ListContract;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class ArtistSongsPresenter2 implements ListContract.ListPresenter {

    ApiClient apiClient;

    private List<ArtistSongs.SongListBean> songs;

    private String singerId;
    private String nextCallback;

    private CompositeDisposable disposables;
    private ListContract.ListView2<ArtistSongs.SongListBean> view;

    /**
     * 1-based number of the latest requested page; refreshList resets it to 1 and loadMoreList
     * raises it before each request.
     */
    private int page = 1;

    public ArtistSongsPresenter2(String singerId, ListContract.ListView2<ArtistSongs.SongListBean> view) {
        this.singerId = singerId;
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public void onPageLoad() {
        FragmentComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectArtistSongsPresenter2(this);
        songs = new ArrayList<>();
        refreshList();
    }

    @Override
    public void onPageUnload() {
        disposables.clear();
    }

    @Override
    public void loadMoreList() {
        if (TextUtils.isEmpty(nextCallback)) {
            view.setLoading(false);
        } else {
            RxObserver<ArtistSongs> subscriber = new RxObserver<ArtistSongs>() {

                @Override
                public void onComplete() {
                    // Stays in load-more mode only while a cursor remains.
                    view.setLoading(!TextUtils.isEmpty(nextCallback));
                }

                @Override
                public void onError(Throwable e) {
                    // Undoes the increment made before this request, so a retry reuses the same
                    // page number; loading stays enabled to allow that retry.
                    page--;
                    view.setLoading(true);
                }

                @Override
                public void onNext(ArtistSongs model) {
                    // Uses the page field as raised before this request, so the new songs carry
                    // the next page number.
                    annotateSongs(model, page);
                    nextCallback = model.callback;
                    if (model.songList != null) {
                        songs.addAll(model.songList);
                    }
                    view.showList(songs);
                }
            };
            page++;
            apiClient.getArtistSongsMore(nextCallback, subscriber);
            disposables.add(subscriber.getDisposable());
        }
    }

    @Override
    public void refreshList() {
        view.showLoading();

        RxObserver<ArtistSongs> subscriber = new RxObserver<ArtistSongs>() {

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                view.showError(e.getMessage());
            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onNext(ArtistSongs model) {
                annotateSongs(model, page);
                nextCallback = model.callback;
                if (model.songList != null) {
                    // Takes the response's own list, so later pages are appended into it.
                    songs = model.songList;
                    view.showList(songs);
                }
            }
        };

        // Reset before the request so the first page is annotated as page 1.
        page = 1;
        apiClient.getArtistSongs(singerId, subscriber);

        disposables.add(subscriber.getDisposable());
    }

    /**
     * Positions restart at 0 on each page, so a second page of three songs is stamped page 2 with
     * positions 0, 1 and 2. A null song list is skipped.
     */
    private void annotateSongs(ArtistSongs model, int page) {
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
