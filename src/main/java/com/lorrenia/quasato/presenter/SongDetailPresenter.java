/*
 * Builds the song detail chart; pageType selects the source: 0 pairs a friends chart with the
 * daily chart, 1 is the hot chart and 2 the collab chart. refreshList runs the request and
 * buildDataList off the main thread, mixing section titles, up to three friend entries, a "more"
 * row, ranked recordings and one ad into a single list of rows. A second list holding the
 * rankDetail is appended by the view for pageType 0 and 1. loadMoreList appends later pages by
 * cursor and continues the ranks. onPageUnload disposes requests and drops the ad cached under
 * this presenter's hashCode.
 */
package com.lorrenia.quasato.presenter;

import android.text.TextUtils;
import android.util.Pair;

import com.mobimagic.adv.help.entity.AdvData;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.rx.RxObserver;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.MoreBean;
import com.lorrenia.quasato.bean.RankTitleBean;
import com.lorrenia.quasato.bean.SongChartBean;
import com.lorrenia.quasato.di.FragmentComponent;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.general.contract.ListContract;
import com.lorrenia.quasato.magicad.AdvDataCache;
import com.lorrenia.quasato.magicad.MagicAdManager;
import com.lorrenia.quasato.magicad.track.AdTracker;
import com.lorrenia.quasato.player.cache.HlsPreloader;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SongDetailPresenter implements ListContract.ListPresenter {

    private static final String TAG = SongDetailPresenter.class.getSimpleName();

    ApiClient apiClient;

    private String songId;
    private SongBean song;
    private int pageType;

    private ListContract.ListView2<Object> view;
    private List<Object> items;

    private CompositeDisposable disposables;
    private String nextCallback;

    /**
     * Filled by requestWithFriends with at most four recordings and read by buildDataList; each
     * pageType 0 refresh clears and refills it.
     */
    private List<Recordings> friendSongs = new ArrayList<>();

    public SongDetailPresenter(String songId, int pageType, ListContract.ListView2<Object> view) {
        this.songId = songId;
        this.pageType = pageType;
        this.view = view;
        disposables = new CompositeDisposable();
        // Injected in the constructor, so apiClient is ready for any call made after construction.
        FragmentComponent.builder().appComponent(QuasaToApplication.getAppComponent()).build().injectSongDetailPresenter(this);
        items = new ArrayList<>();
    }

    @Override
    public void onPageLoad() {
        LogUtils2.debug(TAG, "start");
    }

    @Override
    public void onPageUnload() {
        LogUtils2.debug(TAG, "stop");
        disposables.clear();
        // Pairs with the put in buildDataList, which caches the shown ad under the same key.
        AdvDataCache.INSTANCE.remove(hashCode());
    }

    public SongBean getSong() {
        return song;
    }

    public void setSong(SongBean song) {
        this.song = song;
    }

    @Override
    public void loadMoreList() {
        if (TextUtils.isEmpty(nextCallback)) {
            view.setLoading(false);
        } else {
            RxObserver<SongChartBean> subscriber = new RxObserver<SongChartBean>() {

                @Override
                public void onComplete() {
                    view.setLoading(!TextUtils.isEmpty(nextCallback));
                }

                @Override
                public void onError(Throwable e) {
                    // Loading stays enabled after an error, so the unchanged cursor can be
                    // retried.
                    view.setLoading(true);
                }

                @Override
                public void onNext(SongChartBean model) {
                    nextCallback = model.callback;
                    if (items != null && model.recordingList != null) {
                        // Continues ranking from the last Recordings row: if that row has rank 20,
                        // a page of three gets 21, 22 and 23. If no Recordings row exists, the
                        // page starts at 1.
                        int lastIndex = 0;
                        // The backward scan includes index 0, so the first item can also seed
                        // the rank.
                        for (int i = items.size() - 1; i >= 0; i--) {
                            if (items.get(i) instanceof Recordings) {
                                lastIndex = ((Recordings) items.get(i)).singSongRank;
                                break;
                            }
                        }
                        for (Recordings record : model.recordingList) {
                            lastIndex++;
                            record.singSongRank = lastIndex;
                        }
                    }
                    if (items != null && model.recordingList != null) {
                        items.addAll(model.recordingList);
                        view.showList(items);
                    }
                }
            };
            apiClient.getSongChartMore(nextCallback, subscriber);
            disposables.add(subscriber.getDisposable());
        }
    }

    @Override
    public void refreshList() {
        view.showLoading();

        // first holds the main rows; second holds the rankDetail, if the response had one.
        ApiSubscriber<Pair<List<Object>, List<Object>>> callback = new ApiSubscriber<Pair<List<Object>, List<Object>>>() {

            @Override
            public void onSuccess(Pair<List<Object>, List<Object>> modelPair) {
                items.clear();
                items.addAll(modelPair.first);
                view.showList(items);
                // The second list is shown only for pageType 0 and 1 and only when it is
                // non-empty.
                if (modelPair.second != null && modelPair.second.size() > 0) {
                    if (pageType == 0 || pageType == 1) {
                        view.appendList(modelPair.second);
                    }
                }
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onApiError(int code, String message) {
                view.showError(message);
            }

            @Override
            public void onNetworkError() {
                view.showError("net error");
            }
        };

        // subscribeOn io covers both the request and the map, so toPair and buildDataList,
        // including the ad lookup, run on an io thread; results reach the view on the main thread.
        requestChart().subscribeOn(Schedulers.io()).map(new Function<SongChartBean, Pair<List<Object>, List<Object>>>() {
            @Override
            public Pair<List<Object>, List<Object>> apply(SongChartBean model) throws Exception {
                return toPair(model);
            }

            public Pair<List<Object>, List<Object>> toPair(SongChartBean model) {
                // Written here on the io thread and read later on the main thread by loadMoreList.
                nextCallback = model.callback;
                // Only hot charts pass their recordings to HlsPreloader.preloadHead.
                if (pageType == 1) {
                    HlsPreloader.getInstance().preloadHead(model.recordingList);
                }
                if (model.recordingList != null) {
                    // Ranks are 1-based by list order; buildDataList assigns the same values
                    // again.
                    int index = 1;
                    for (Recordings record : model.recordingList) {
                        record.singSongRank = index;
                        index++;
                    }
                }

                List<Object> friends = new ArrayList<>();
                if (model.rankDetail != null) {
                    friends.add(model.rankDetail);
                }

                List<Object> total = buildDataList(model);
                return new Pair<>(total, friends);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);

        disposables.add(callback.getDisposable());
    }

    /**
     * Trace with four friend songs and ten recordings: friends title at 0, three friends at 1–3
     * ranked 1–3, MoreBean at 4, rank title at 5, recordings from 6. The ad then takes index 4,
     * ahead of the MoreBean. With no friends, the rank title is at 0, recordings fill 1–10, and
     * the ad lands at 4, after the third recording.
     */
    private List<Object> buildDataList(SongChartBean model) {
        List<Object> result = new ArrayList<>();
        if (friendSongs.size() > 0) {
            result.add(0, new RankTitleBean(ResourceUtils.getString(R.string.sing_title_friends), false, null));
            for (int i = 0; i < friendSongs.size(); i++) {
                // Only the first three friend songs are listed; a fourth only adds the MoreBean.
                if (i <= 2) {
                    friendSongs.get(i).singSongRank = i + 1;
                    result.add(i + 1, friendSongs.get(i));
                }
            }
            if (friendSongs.size() > 3) {
                result.add(4, new MoreBean(ResourceUtils.getString(R.string.expand)));
            }
        }
        if (model != null && model.recordingList != null && model.recordingList.size() > 0) {

            // Collab charts get no rank title. In both branches the insert index equals the
            // current size of result, so the title goes at the end.
            if (pageType != 2) {
                if (friendSongs.size() == 0) {
                    result.add(friendSongs.size(), createRankTitle(model.nextTimeRank));
                } else {
                    result.add(friendSongs.size() + 1, createRankTitle(model.nextTimeRank));
                }
            }

            for (int i = 0; i < model.recordingList.size(); i++) {
                model.recordingList.get(i).singSongRank = i + 1;
            }
            result.addAll(model.recordingList);
            // The request is tracked once before the ad lookup and once more with whether an ad
            // was found.
            AdTracker.trackAdRequest("", "song_detail:top", String.valueOf(ResourceUtils.getInteger(R.integer.mid_song_detail)));
            List<AdvData> ad = MagicAdManager.getInstance().getAdDataList(ResourceUtils.getInteger(R.integer.mid_song_detail));
            if (ad != null && ad.size() > 0) {
                AdTracker.trackAdRequest("", "song_detail:top", String.valueOf(ResourceUtils.getInteger(R.integer.mid_song_detail)), true);
                //中间广告条
                result.add(result.size() > 3 ? 4 : result.size(), ad.get(0));
                AdvDataCache.INSTANCE.put(hashCode(), ad.get(0));
            } else {
                AdTracker.trackAdRequest("", "song_detail:top", String.valueOf(ResourceUtils.getInteger(R.integer.mid_song_detail)), false);
            }
        }

        return result;
    }

    /**
     * Only pageType 0, 1 and 2 map to a request.
     */
    private Observable<SongChartBean> requestChart() {
        if (pageType == 1) {
            return apiClient.getSongChartHot(songId);
        } else if (pageType == 2) {
            return apiClient.getSongChartCollab(songId);
        } else if (pageType == 0) {
            return requestWithFriends();
        }
        return null;
    }

    private Observable<SongChartBean> requestWithFriends() {
        // The friends response only fills friendSongs. flatMap then replaces it with the daily
        // chart, which is what refreshList receives; true is passed for delayErrors.
        return apiClient.getSongChartFriends(songId).subscribeOn(Schedulers.io()).doOnNext(new Consumer<SongChartBean>() {
            @Override
            public void accept(SongChartBean model) throws Exception {
                friendSongs.clear();
                if (model.recordingList != null) {
                    for (int i = 0; i < model.recordingList.size(); i++) {
                        // Keeps the first four recordings: three are listed, and a fourth shows
                        // that more exist.
                        if (i <= 3) {
                            friendSongs.add(model.recordingList.get(i));
                        }
                    }
                }
            }

        }).flatMap(new Function<SongChartBean, ObservableSource<SongChartBean>>() {
            @Override
            public ObservableSource<SongChartBean> apply(SongChartBean songChartBean) throws Exception {
                return apiClient.getSongChartDaily(songId);
            }
        }, true);
    }

    /**
     * Only the daily title passes true with nextTimeRank; hot and collab pass false and null.
     */
    private RankTitleBean createRankTitle(long nextTimeRank) {
        if (pageType == 1) {
            return new RankTitleBean(ResourceUtils.getString(R.string.sing_title_hot), false, null);
        } else if (pageType == 2) {
            return new RankTitleBean(ResourceUtils.getString(R.string.sing_title_collab), false, null);
        } else if (pageType == 0) {
            return new RankTitleBean(ResourceUtils.getString(R.string.sing_title_daily), true, nextTimeRank);
        }
        return null;
    }
}
