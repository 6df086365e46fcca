/*
 * Presents a paged artist list keyed by url. onPageLoad injects apiClient and calls follow. follow
 * first reads a cached ArtistListResponse for url and shows it. If the cache yields nothing, it
 * loads from the network with the loading view; if the cached list is a day old or more, it
 * reloads quietly. setFollowing does the network load, saves the result under url and records the
 * refresh time in SharedPreferences. loadMoreList appends later pages using the callback cursor
 * from the latest response. stop disposes all pending requests.
 */
package com.lorrenia.quasato.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.date.DateUtils2;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.framework.utils.rx.RxObserver;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.ArtistListResponse;
import com.lorrenia.quasato.contract.FollowContract;
import com.lorrenia.quasato.di.FragmentComponent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class ArtistListPresenter implements FollowContract.FollowPresenter {

    /**
     * Package-private so ArtistListPresenterInjector can assign it. It stays null until onPageLoad
     * runs the injection, so setFollowing and loadMoreList must not run before that.
     */
    ApiClient apiClient;

    private FollowContract.FollowView2 view;

    /**
     * Rows on screen: a full load replaces the whole list, and loadMoreList appends to it.
     */
    private List<ArtistListResponse.Artist> artists;
    /**
     * Paging cursor from the latest response; null or empty means there is no further page.
     */
    private String nextCallback;

    private CompositeDisposable disposables;
    private String url;

    public ArtistListPresenter(FollowContract.FollowView2 view, String url) {
        this.view = view;
        this.url = url;
        disposables = new CompositeDisposable();
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void onPageLoad() {
        // Injection must come before follow, because a cache miss or stale cache leads to
        // setFollowing, which calls apiClient.
        FragmentComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectArtistListPresenter(this);
        artists = new ArrayList<>();
        follow();
    }

    @Override
    public void loadMoreList() {
        // Without a cursor there is nothing to fetch, so the view is told no more can load.
        if (TextUtils.isEmpty(nextCallback)) {
            view.showFollowState(false);
        } else {
            RxObserver<ArtistListResponse> subscriber = new RxObserver<ArtistListResponse>() {
                @Override
                public void onComplete() {
                    view.showFollowState(true);
                }

                @Override
                public void onError(Throwable e) {
                    view.showFollowState(true);
                    view.showMessage(e.getMessage());
                }

                @Override
                public void onNext(ArtistListResponse model) {
                    // The cursor advances before the rows are appended, so the next loadMoreList
                    // asks for the following page.
                    nextCallback = model.callback;
                    artists.addAll(model.artist_list);
                    view.showFollowers(artists);
                    view.showFollowState(true);
                }
            };
            apiClient.getArtistList(nextCallback, subscriber);
            disposables.add(subscriber.getDisposable());
        }
    }

    @Override
    public void follow() {
        // Handles the cached read: onSuccess runs when the cache delivers a value, and onFinish
        // covers the case where isReceivedValue reports none. Errors leave the screen unchanged.
        ApiSubscriber<ArtistListResponse> subscriber = new ApiSubscriber<ArtistListResponse>() {

            @Override
            public void onFinish() {
                // Nothing is on screen yet, so the network load shows the loading view.
                if (!isReceivedValue()) {
                    setFollowing(true);
                }
            }

            @Override
            public void onSuccess(ArtistListResponse model) {
                if (model != null) {
                    nextCallback = model.callback;
                    if (model.artist_list != null) {
                        artists = model.artist_list;
                        view.showFollowers(artists);
                        // refresh from the network at most once a day
                        if (DateUtils2.isExpired(getRefreshTime(), 86400000L)) {
                            // Passing false skips showLoading, so the cached rows stay visible
                            // while fresh ones load.
                            setFollowing(false);
                        }
                    } else {
                        // A cached response that is null or has no list is treated like no cache.
                        setFollowing(true);
                    }
                } else {
                    setFollowing(true);
                }
            }

            @Override
            public void onApiError(int code, String message) {

            }

            @Override
            public void onNetworkError() {
                LogUtils2.verbose("", "onNetError");
            }
        };
        // Reads the entry that setFollowing saved under url and deserialises it through the
        // TypeToken; the shared io/main transformer is applied before subscribing.
        CacheTransformers.<ArtistListResponse>fromCache(url, new TypeToken<ArtistListResponse>() {
            }.getType())
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(subscriber);

        disposables.add(subscriber.getDisposable());
    }

    /**
     * Nothing calls this on the artist list, which keeps no follow state of its own.
     */
    @Override
    public void unfollow() {
    }

    @Override
    public void setFollowing(boolean loading) {
        // The request runs either way; the flag only controls whether the loading view is shown
        // first.
        if (loading) {
            view.showLoading();
        }
        RxObserver<ArtistListResponse> subscriber = new RxObserver<ArtistListResponse>() {
            @Override
            public void onComplete() {
                // Both completion and error call showEmpty; on completion the load-more state
                // follows the cursor that onNext left.
                view.showEmpty();
                if (!TextUtils.isEmpty(nextCallback)) {
                    view.showFollowState(true);
                } else {
                    view.showFollowState(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                view.showEmpty();
                view.showMessage(e.getMessage());
            }

            @Override
            public void onNext(ArtistListResponse model) {
                nextCallback = model.callback;
                if (model.artist_list != null) {
                    artists = model.artist_list;
                    view.showFollowers(artists);
                    // The refresh time is written only after the cache save succeeds, so a failed
                    // save keeps the old time and the next follow may reload.
                    CacheManager.getInstance().save(url, model).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object success) throws Exception {
                            saveRefreshTime();
                        }

                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils2.verbose("", "cache save error");
                        }
                    });
                }
            }
        };

        // The first page is requested with url, while loadMoreList passes nextCallback to the same
        // call.
        apiClient.getArtistList(url, subscriber);
        disposables.add(subscriber.getDisposable());
    }

    /**
     * Times are kept per url in the "sort_all_artist" preferences file; an empty url stores
     * nothing.
     */
    private void saveRefreshTime() {
        if (!TextUtils.isEmpty(url)) {
            SharedPreferences sp = QuasaToApplication.getAppComponent().getContext().getSharedPreferences("sort_all_artist", Context.MODE_PRIVATE);
            sp.edit().putLong(url, System.currentTimeMillis()).apply();
        }
    }

    private long getRefreshTime() {
        if (!TextUtils.isEmpty(url)) {
            SharedPreferences sp = QuasaToApplication.getAppComponent().getContext().getSharedPreferences("sort_all_artist", Context.MODE_PRIVATE);
            return sp.getLong(url, 0L);
        }
        return 0L;
    }

}
