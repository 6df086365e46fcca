/*
 * Presents a song list chosen by pageType (1 free, 2 vip) and contentType (1 hot, 2 new). The
 * constructor injects apiClient. onPageLoad calls refreshList unless setAutoLoadData(false) came
 * first, and refreshList replaces songs with the first page. loadMoreList appends later pages
 * using the callback cursor from the latest response. onPageUnload disposes pending requests.
 */
package com.lorrenia.quasato.presenter;

import android.text.TextUtils;

import com.lorrenia.framework.utils.rx.RxObserver;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.di.FragmentComponent;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.contract.ListContract;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class SongListPresenter2 implements ListContract.ListPresenter {

    ApiClient apiClient;

    private CompositeDisposable disposables;

    private String nextCallback;

    private ListContract.ListView2<SongList.Song> view;

    /**
     * Read only in onPageLoad, so setAutoLoadData must be called before that to have any effect.
     */
    private boolean autoLoadData = true;

    private List<SongList.Song> songs;

    private int pageType;
    private int contentType;

    public SongListPresenter2(int pageType, int contentType, ListContract.ListView2<SongList.Song> view) {
        this.view = view;
        this.pageType = pageType;
        this.contentType = contentType;
        disposables = new CompositeDisposable();
        FragmentComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectSongListPresenter2(this);
        songs = new ArrayList<>();
    }

    @Override
    public void onPageLoad() {
        if (autoLoadData) {
            refreshList();
        }
    }

    @Override
    public void onPageUnload() {
        disposables.clear();
    }

    @Override
    public void loadMoreList() {
        if (TextUtils.isEmpty(nextCallback)) {
            // No cursor means the last page is already shown.
            view.setLoading(false);
        } else {
            RxObserver<SongList> subscriber = new RxObserver<SongList>() {

                @Override
                public void onComplete() {
                    view.setLoading(!TextUtils.isEmpty(nextCallback));
                }

                @Override
                public void onError(Throwable e) {
                    // Loading stays enabled after an error, so the same cursor can be retried.
                    view.setLoading(true);
                }

                @Override
                public void onNext(SongList model) {
                    nextCallback = model.callback;
                    if (model.song_list != null) {
                        songs.addAll(model.song_list);
                    }
                    view.showList(songs);
                    // Sets the load-more state as each page arrives; onComplete then sets the same
                    // value again.
                    if (!TextUtils.isEmpty(nextCallback)) {
                        view.setLoading(true);
                    } else {
                        view.setLoading(false);
                    }
                }
            };
            apiClient.getSongMore(nextCallback, subscriber);
            disposables.add(subscriber.getDisposable());
        }
    }

    @Override
    public void refreshList() {
        view.showLoading();
        RxObserver<SongList> subscriber = new RxObserver<SongList>() {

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
            public void onNext(SongList model) {
                nextCallback = model.callback;
                if (model.song_list != null) {
                    // Takes the response's own list, so later pages are appended into it.
                    songs = model.song_list;
                    view.showList(songs);
                }
            }
        };

        // Any other pageType and contentType combination issues no request.
        if (pageType == 1) {
            if (contentType == 2) {
                apiClient.getFreeNewSongs(subscriber);
            } else if (contentType == 1) {
                apiClient.getFreeHotSongs(subscriber);
            }
        } else if (pageType == 2) {
            if (contentType == 2) {
                apiClient.getVipNewSongs(subscriber);
            } else if (contentType == 1) {
                apiClient.getVipHotSongs(subscriber);
            }
        }

        disposables.add(subscriber.getDisposable());
    }

    /**
     * Only matters before onPageLoad, which is the one place the flag is read.
     */
    public void setAutoLoadData(boolean load) {
        autoLoadData = load;
    }
}
