/*
 * Downloads and unpacks gift resource packages. resume either uses the cached gift list or, after
 * 500 ms, asks the server for it. A successful response fills LiveGiftCache, then asks for the
 * free-gift backpack, filters the list by it, notifies the callback and starts one download task
 * per gift. taskListener unpacks each finished file, and onTaskOver reports that the queue is
 * done. pause sets a flag that startDownloads checks and pauses the running queue.
 */
package com.lorrenia.live.module.gift.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.live.LiveGiftCache;
import com.lorrenia.live.common.ResponseCallback;
import com.lorrenia.live.download.DownloadManager;
import com.lorrenia.live.download.FileDownloadListener;
import com.lorrenia.live.download.FileDownloadManager;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.network.LiveApiClient;
import com.lorrenia.live.network.callback.LiveRequestCallback;
import com.lorrenia.live.network.model.response.GiftBackpackResponse;
import com.lorrenia.live.network.model.response.GiftInfoResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class GiftDownloadManager  {
  private static final String TAG = GiftDownloadManager.class.getSimpleName();
  private static GiftDownloadManager instance;

  /**
   * Gift list for the current download round; every task made in startDownloads comes from it.
   */
  private List<GiftInfoModel> gifts;
  /**
   * Volatile because it is read on the network callback thread that starts downloads, while pause
   * and resume write it.
   */
  private volatile boolean paused = false;
  private FileDownloadManager taskQueue;
  private GiftDownloadCallback listener;
  /**
   * Shared by all tasks in a queue. It unpacks a finished archive only when the gift resources are
   * not already present and the gift is not a full-screen SVGA gift.
   */
  private FileDownloadListener taskListener = new FileDownloadListener() {
    @Override
    public void onComplete(BaseDownloadTask task) {
      super.onComplete(task);
      // startDownloads and downloadGift set the GiftInfoModel as each task's tag, so this cast
      // recovers the gift that was downloaded.
      GiftInfoModel model = (GiftInfoModel) task.getTag();
      if (!GiftResourceManager.getInstance()
              .hasGift(model.getResourceFileName(), model.type) &&
              !model.isSVGAFullGift()) {
        GiftResourceManager.getInstance().unzipDownloadedGift(task.getPath());
      }
    }

    @Override
    public void onTaskOver() {
      super.onTaskOver();
      if (listener != null) {
        listener.onDownloadsFinished();
      }
    }
  };


  private GiftDownloadManager() {
  }

  /**
   * Creates the one instance lazily, on first use.
   */
  public synchronized static GiftDownloadManager getInstance() {
    if (instance == null) {

      synchronized (GiftDownloadManager.class) {
        if (instance == null) {
          instance = new GiftDownloadManager();
        }


      }
    }
    return instance;
  }

  /**
   * Besides setting the flag, pauses the queue from the last startDownloads, if there was one.
   */
  public void pause() {
    paused = true;
    if (taskQueue != null) {
      DownloadManager.getInstance().pauseTask(taskQueue);
    }
  }

  public void resume() {
    paused = false;
    // A cached list starts downloads at once. Otherwise a one-shot 500 ms timer triggers
    // fetchGiftList, and only onNext acts on it.
    if (LiveGiftCache.giftList != null) {
      onGiftListLoaded(LiveGiftCache.giftList);
      LogUtils2.warn("GiftDownload", "Json数据初始不为空");
    } else {
      Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
        public void onTimerFired(Long tick) {
          fetchGiftList();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onNext(Long tick) {
          this.onTimerFired(tick);
        }

        @Override
        public void onError(Throwable error) {
        }

        @Override
        public void onComplete() {
        }
      });

    }
  }

  /**
   * 拉取礼物列表，拉取成功后开始文件下载
   */
  public void fetchGiftList() {
    // A failed request is ignored, so LiveGiftCache keeps its previous lists and no download
    // starts.
    ResponseCallback<GiftInfoResponse> giftListResponse = new ResponseCallback<GiftInfoResponse>() {
      @Override
      public void onSuccess(GiftInfoResponse object) {
        LiveGiftCache.giftList = object.getData().getGifts();
        LiveGiftCache.giftInfoList = object.getData().getAllgifts();
        // Downloads wait for the backpack response, because that step filters the list before
        // startDownloads uses it.
        fetchFreeGiftRemaining();
        LogUtils2.warn("GiftDownload", "Json数据初始设置");
      }

      @Override
      public void onError(int code, String msg) {
      }
    };

    LiveRequestCallback<GiftInfoResponse> responseCallback = new LiveRequestCallback<>(giftListResponse);

    LiveApiClient.instance.getAPI().getGiftInfo("full", "1").subscribeOn(io
            .reactivex.schedulers.Schedulers.io()).subscribe(responseCallback);
  }

  /**
   * 拉取最新礼物列表成功
   */
  private void onGiftListLoaded(List<GiftInfoModel> list) {
    LogUtils2.warn("GiftDownload", "礼物资源包数量：" + list.size());
    // Example: 12 gifts make 12 download tasks. An empty list stores nothing new to download and
    // starts nothing.
    gifts = list;
    if (!gifts.isEmpty()) {
      startDownloads();
    }
  }

  private void startDownloads() {
    if (gifts == null || gifts.isEmpty()) {
      return;
    }
    // While paused, the list is still stored, and the next resume starts the downloads.
    if (paused) {
      LogUtils2.debug(TAG, "gift download manager is pause");
      return;
    }
    List<BaseDownloadTask> tasks = new ArrayList<>();
    for (int i = 0; i < gifts.size(); i++) {
      GiftInfoModel model = gifts.get(i);
      // setForceReDownload(true) fetches each archive again even if the file exists. The path is
      // the resource folder joined with the gift's zip file name.
      BaseDownloadTask task = FileDownloader.getImpl().create(model.img_bag).setTag(model)
              .setPath(GiftResourceManager.getInstance().getFolderPath() +
                      model.getZipFileName()).setForceReDownload(true);
      tasks.add(task);
    }

    // Kept so that pause can stop this queue.
    taskQueue = DownloadManager.getInstance().enqueue(tasks, taskListener);
  }

  /**
   * Downloads one gift outside the bulk queue, with the same unpack rule as taskListener. Its
   * errors are passed to the base listener only.
   */
  void downloadGift(GiftInfoModel model) {
    BaseDownloadTask task = FileDownloader.getImpl().create(model.img_bag).setTag(model)
            .setPath(GiftResourceManager.getInstance().getFolderPath() +
                    model.getZipFileName()).setForceReDownload(true);
    DownloadManager.getInstance().enqueueTask(task, new
            FileDownloadListener() {
              @Override
              public void onComplete(BaseDownloadTask task) {
                super.onComplete(task);
                GiftInfoModel model = (GiftInfoModel) task.getTag();
                if (!GiftResourceManager.getInstance()
                        .hasGift(model.getResourceFileName(), model.type) &&
                        !model.isSVGAFullGift()) {
                  GiftResourceManager.getInstance().unzipDownloadedGift(task.getPath());
                }
              }

              @Override
              public void onError(BaseDownloadTask task, Throwable e) {
                super.onError(task, e);
              }

            });
  }

  /**
   * 拉取免费礼物数据
   */
  private void fetchFreeGiftRemaining() {
    ResponseCallback<GiftBackpackResponse> allgiftPullPack = new
            ResponseCallback<GiftBackpackResponse>() {
              @Override
              public void onError(int code, String msg) {
                LogUtils2.debug("get backpack response failed");
              }

              @Override
              public void onSuccess(GiftBackpackResponse object) {
                // The list is filtered before the listener sees the backpack, and before downloads
                // read LiveGiftCache.giftList.
                filterFreeGift(object);
                if (listener != null) {
                  listener.onBackpackLoaded(object);
                }
                onGiftListLoaded(LiveGiftCache.giftList);
              }
            };

    LiveRequestCallback<GiftBackpackResponse> baseResponseCallback =
            new LiveRequestCallback<>(allgiftPullPack);

    LiveApiClient.instance.getAPI().getGiftRemaining().subscribeOn(io
            .reactivex.schedulers.Schedulers.io()).subscribe(baseResponseCallback);
  }

  /**
   * 根据免费礼物数据过滤礼物资源列表
   */
  private synchronized void filterFreeGift(GiftBackpackResponse object) {
    LogUtils2.debug(TAG, "filterFreeGift");
    // With no free gifts in the response, or no cached list, the list stays as it is, so gifts
    // with zero gold are not removed.
    if (object == null
            || object.getFree_gifts() == null
            || object.getFree_gifts().isEmpty()) {
      return;
    }
    if (LiveGiftCache.giftList == null || LiveGiftCache.giftList.isEmpty()) {
      return;
    }
    List<GiftBackpackResponse.BaggageGiftBean> giftRemainingList = object.getFree_gifts();
    List<GiftInfoModel> tempList = new ArrayList<>();

    // A snapshot copy, so the loop does not see changes made to the shared cache list while it
    // runs.
    final CopyOnWriteArrayList<GiftInfoModel> safeList =
            new CopyOnWriteArrayList<>(LiveGiftCache.giftList);
    for (GiftInfoModel sourceGiftInfo : safeList) {
      // Gifts that cost gold are always kept. A zero-gold gift is kept only if the backpack lists
      // its id, and it takes that count. Example: A gold 10, B gold 0 with 3 free, C gold 0 not
      // listed gives [A, B] with B's gift_num set to 3.
      if (sourceGiftInfo.gold == 0) {
        boolean haveFree = false;
        for (GiftBackpackResponse.BaggageGiftBean remainingModel : giftRemainingList) {
          if (sourceGiftInfo.gift_id == remainingModel.getGift_id()) {
            sourceGiftInfo.gift_num = remainingModel.getGift_num();
            haveFree = true;
            break;
          }
        }
        if (!haveFree) {
          continue;
        }
      }
      tempList.add(sourceGiftInfo);
    }
    // The old cache list is replaced by a new list, not changed in place.
    LiveGiftCache.giftList = new ArrayList<>(tempList);
  }

  public void setDownloadListener(GiftDownloadCallback downloadListener) {
    listener = downloadListener;
  }

  /**
   * Both methods run on whichever thread the network callback or the download library uses.
   */
  public interface GiftDownloadCallback {
    void onBackpackLoaded(GiftBackpackResponse response);

    void onDownloadsFinished();
  }

}
