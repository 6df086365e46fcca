/*
 * Holds a process-wide list of recommended songs that the recommendation screen reads without
 * waiting for it. loadCachedSongs first reads the "cache_songs_recommend_datas" cache. A non-empty
 * cached list is used right away and refreshed from the network only when the
 * "songs_recommend_time" stamp is older than 30 minutes. An empty cache, or no value at all,
 * triggers a network fetch. A non-empty network result replaces the list and rewrites both the
 * cache and the timestamp.
 */
package com.lorrenia.quasato.recommend;

import com.google.gson.reflect.TypeToken;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.magicad.MagicAdManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import com.lorrenia.framework.utils.date.DateUtils2;

public class SongsRecommendManager {
  private static SongsRecommendManager instance;
  private String logTag = "SMSongsRecommendManager";
  private CompositeDisposable disposable;
  /**
   * Starts as an empty list and is only ever replaced by a non-empty list, never cleared.
   */
  private List<SongList.Song> songs;

  private SongsRecommendManager() {
    ensureDisposable();
    songs = new ArrayList<>();
  }

  /**
   * Created lazily on the first call; every caller shares this one instance and its songs list.
   */
  public static SongsRecommendManager getInstance() {
    if (instance == null) {
      instance = new SongsRecommendManager();
    }
    return instance;
  }

  private void ensureDisposable() {
    if (disposable == null) {
      disposable = new CompositeDisposable();
    }
  }

  public boolean hasSongs() {
    return songs != null && !songs.isEmpty();
  }

  public List<SongList.Song> getSongs() {
    return songs;
  }

  /**
   * The returned list is discarded; only the call made on MagicAdManager for the record-exit slot
   * matters here.
   */
  public void loadAds() {
    MagicAdManager.getInstance().getAdDataList(ResourceUtils.getInteger(R.integer.mid_record_exit));
  }

  public void loadCachedSongs() {
    ensureDisposable();

    ApiSubscriber<SongList> callback = new ApiSubscriber<SongList>() {
      @Override
      public void onSuccess(SongList data) {
        LogUtils2.warn(logTag, "data=" + JsonUtils.toJson(data));
        if (data != null &&
                data.song_list != null && !data.song_list.isEmpty()) {
          songs = data.song_list;
          long lastTime = QuasaToApplication.getAppComponent().getPreferences().getLong("songs_recommend_time", 0);
          // The age limit is 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes. A timestamp that was
          // never stored reads as 0.
          if (DateUtils2.isExpired(lastTime,30 * 60 * 1000)){
            fetchSongsFromNetwork();
          }
        } else {
          fetchSongsFromNetwork();
        }
      }

      @Override
      public void onFinish() {
        LogUtils2.warn(logTag, "onFinish  isSuccess=" + isReceivedValue());
        // When the cache finished without delivering a value, the network is asked instead.
        if (!isReceivedValue()){
          fetchSongsFromNetwork();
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

    CacheTransformers.<SongList>fromCache("cache_songs_recommend_datas",
        new TypeToken<SongList>() {
        }.getType())
        .compose(CacheTransformers.ioMain())
        .subscribe(callback);

    // The subscription is kept in the composite together with the others made by this manager.
    disposable.add(callback.getDisposable());

    MagicAdManager.getInstance().getAdDataList(ResourceUtils.getInteger(R.integer.mid_record_exit));
  }

  private void fetchSongsFromNetwork() {
    ensureDisposable();

    ApiSubscriber<SongList> callback = new ApiSubscriber<SongList>() {
      @Override
      public void onSuccess(SongList data) {
        LogUtils2.warn(logTag, JsonUtils.toJson(data) + "");
        if (data != null &&
                data.song_list != null && !data.song_list.isEmpty()) {
          songs = data.song_list;
          // Cache and timestamp are written only for a non-empty result, so an empty response or
          // an error leaves the earlier list, cache and timer as they were.
          CacheManager.getInstance().put("cache_songs_recommend_datas", data);
          QuasaToApplication.getAppComponent().getPreferences().putLong("songs_recommend_time", System.currentTimeMillis());
        }
      }

      @Override
      public void onFinish() {

      }

      @Override
      public void onApiError(int code, String message) {

      }

      @Override
      public void onNetworkError() {
      }
    };

    // Only observeOn is set, so the request runs on whatever scheduler getSongRecommend uses, and
    // the callbacks run on the main thread.
    Observable<SongList> recommendSongs = QuasaToApplication.getAppComponent().getApiClient().getSongRecommend();
    recommendSongs
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(callback);
  }

}
