/*
 * Routes each gift to the path, realtime, big or history play view and keeps their playback in
 * step. dispatchGift sends normal and lucky-box gifts to the path view after filling the box icon
 * on a computation thread, and hands every other gift to playGift. playGift loads resources on a
 * single background thread, unzipping or requesting a download as needed, then prepareGift posts a
 * message to a main-looper Handler that feeds the realtime or big view. The history view is paused
 * while playback is disabled and resumed when the realtime view finishes and is idle. showBigGift
 * and showRealtimeGift call their views without a null check, so those views must be set through
 * the chained setters before gifts reach them.
 */
package com.lorrenia.live.module.gift.download;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.live.LiveGiftCache;
import com.lorrenia.live.model.GiftBoxInfo;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.module.gift.view.GiftBigPlayView;
import com.lorrenia.live.module.gift.view.GiftHistoryPlayView;
import com.lorrenia.live.module.gift.view.GiftPathPlayView;
import com.lorrenia.live.module.gift.view.GiftRealtimePlayView;
import com.lorrenia.live.module.gift.view.listener.GiftPlayViewClickListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class GiftPlayManager {

    private static final String TAG = GiftPlayManager.class.getSimpleName();

    private GiftBigPlayView bigPlayView;
    private GiftRealtimePlayView realtimePlayView;
    private GiftHistoryPlayView historyPlayView;
    private GiftPathPlayView pathPlayView;
    /**
     * Single-thread executor, so resource loads run one at a time in the order playGift submits
     * them and their messages are posted in that order.
     */
    private ExecutorService executor;

    /**
     * Message codes read by the handler; the gift messages carry a GiftPlayModel in obj, which
     * MSG_RESET and MSG_STOP do not use.
     */
    private final int MSG_BIG_PLAY = 1;
    private final int MSG_REALTIME_PLAY = 2;
    private final int MSG_RESET = 3;
    private final int MSG_STOP = 4;
    private final int MSG_PATH_PLAY = 5;
    /**
     * Bound to the main looper, so every view call made from a message runs on the UI thread; set
     * to null by release, after which the send methods post nothing.
     */
    private Handler handler = null;
    /**
     * While false, a finished realtime gift does not restart the history view.
     */
    private boolean playbackEnabled = true;

    public GiftPlayManager() {
        executor = Executors.newSingleThreadExecutor();
        initHandler();
    }

    /**
     * Detaches the click listeners, stops the big view, resets the path view and drops every
     * queued message, then nulls the handler so later send calls post nothing and shuts down the
     * executor so loadGiftResources returns early. Neither is recreated, so the manager cannot
     * play gifts after this.
     */
    public void release() {
        if (historyPlayView != null) {
            historyPlayView.setGiftClickListener(null);
        }

        if (realtimePlayView != null) {
            realtimePlayView.setGiftClickListener(null);
        }

        if (bigPlayView != null) {
            bigPlayView.stop();
        }

        if (pathPlayView != null) {
            pathPlayView.reset();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(MSG_BIG_PLAY);
            handler.removeMessages(MSG_REALTIME_PLAY);
            handler.removeMessages(MSG_PATH_PLAY);
        }

        handler = null;
        if (executor != null) {
            executor.shutdown();
        }
        executor = null;
    }

    public GiftPlayManager setHistoryPlayView(GiftHistoryPlayView mGiftHistoryPlayView) {
        historyPlayView = mGiftHistoryPlayView;
        return this;
    }

    /**
     * Also registers the finish listener, so history gifts resume after each realtime gift while
     * playback is enabled.
     */
    public GiftPlayManager setRealtimePlayView(GiftRealtimePlayView mGiftRealtimePlayView) {
        realtimePlayView = mGiftRealtimePlayView;
        realtimePlayView.setGiftPlayListener(new GiftRealtimePlayView.GiftPlayListener() {
            @Override
            public void onFinished() {
                if (playbackEnabled) {
                    resumeHistory();
                }
            }
        });
        return this;
    }

    public GiftPlayManager setBigPlayView(GiftBigPlayView mGiftBigPlayView) {
        bigPlayView = mGiftBigPlayView;
        return this;
    }

    public GiftPlayManager setPathPlayView(GiftPathPlayView mGiftPathPlayView) {
        pathPlayView = mGiftPathPlayView;
        return this;
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // obj is null for messages that carry no model, and the cast accepts null.
                GiftPlayModel model = (GiftPlayModel) msg.obj;
                switch (msg.what) {
                    case MSG_BIG_PLAY:
                        showBigGift(model);
                        break;
                    case MSG_REALTIME_PLAY:
                        showRealtimeGift(model);
                        break;
                    // For the big view this only empties its pending queue; a gift already
                    // animating keeps playing.
                    case MSG_RESET:
                        if (bigPlayView != null) {
                            bigPlayView.clearQueue();
                        }
                        if (realtimePlayView != null) {
                            realtimePlayView.clearQueue();
                        }

                        if (pathPlayView != null) {
                            pathPlayView.clearQueue();
                        }
                        break;
                    // Unlike reset, stop also halts the big view's current animation and resets
                    // the path view, while the realtime view only loses its queue.
                    case MSG_STOP:
                        if (bigPlayView != null) {
                            bigPlayView.stop();
                        }

                        if (pathPlayView != null) {
                            pathPlayView.reset();
                        }

                        if (realtimePlayView != null) {
                            realtimePlayView.clearQueue();
                        }
                        break;
                    case MSG_PATH_PLAY:
                        showPathGift(model);
                        break;
                }
            }
        };
    }


    private void showBigGift(GiftPlayModel model) {
        bigPlayView.addGift(model);
    }

    /**
     * Normal and lucky-box gifts go to the path view: the Observable runs on the computation
     * scheduler, where a lucky-box model gets boxIcon from the cached box with the same id (left
     * unchanged when no box is found), and the model is delivered on the main thread to
     * sendPathMessage. Any other gift, such as a full-screen one, goes through playGift to the
     * realtime or big view. The model is changed in place, and the subscriber's finish and error
     * methods do nothing.
     */
    public void dispatchGift(final GiftPlayModel model) {
        if (model.gift.isNormalGift() || model.isFromLuckyBox()) {
            Observable.create(new ObservableOnSubscribe<GiftPlayModel>() {
                @Override
                public void subscribe(ObservableEmitter<GiftPlayModel> e) {

                    if (model.isFromLuckyBox()) {
                        GiftBoxInfo giftBoxInfo = LiveGiftCache.findBoxById(model.luckyBoxInfo.getBoxId());
                        if (giftBoxInfo != null) {
                            model.boxIcon = giftBoxInfo.getIconUrl();
                        }
                    }
                    e.onNext(model);
                    e.onComplete();

                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<GiftPlayModel>() {
                @Override
                public void onSuccess(GiftPlayModel giftPlayModel) {
                    sendPathMessage(giftPlayModel);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onApiError(int errorCode, String message) {

                }

                @Override
                public void onNetworkError() {

                }
            });
        } else {
            playGift(model);
        }

    }

    /**
     * 处理路径动画
     */
    private void showPathGift(GiftPlayModel model) {
        LogUtils2.debug(TAG, "handlePathGiftPlay:" + (model == null));
        if (pathPlayView != null) {
            pathPlayView.enqueueGift(model);
        }
    }


    private void showRealtimeGift(GiftPlayModel model) {
        realtimePlayView.playGift(model);
    }

    private void sendPathMessage(GiftPlayModel model) {

        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_PATH_PLAY;
            msg.obj = model;
            msg.sendToTarget();
        }
    }

    private void sendBigMessage(GiftPlayModel model) {

        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_BIG_PLAY;
            msg.obj = model;
            msg.sendToTarget();
        }
    }

    private void sendRealtimeMessage(GiftPlayModel model) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_REALTIME_PLAY;
            msg.obj = model;
            msg.sendToTarget();
        }
    }

    /**
     * 按照顺序播放历史礼物
     *
     * @param models 礼物集合
     */
    public void playHistoryGifts(List<GiftPlayModel> models) {
        log("playHistoryGift");
        if (models == null || models.isEmpty()) {
            log("models can not be null or empty");
            return;
        }
        historyPlayView.enqueueModels(models);
    }

    /**
     * 播放实时礼物
     *
     * @param model 礼物
     */
    public void playGift(final GiftPlayModel model) {
        log("playRealtimeGift");
        if (model == null) {
            log("model can not be null");
            return;
        }
        // Only normal, full-screen and lucky-box gifts are loaded; anything else is logged and
        // dropped.
        if ((model.gift.isNormalGift() || model.gift.isFullScreenGift()) || model.isFromLuckyBox()) {
            loadGiftResources(model);
        } else {
            LogUtils2.debug("gift model can not be discern");
        }
    }

    /**
     * Runs on the executor thread and picks the second prepareGift argument: false plays from
     * unpacked files, true sends the model straight to the realtime view without frames. Lucky-box
     * gifts always pass false. For others, an unpacked resource passes false; an existing zip of a
     * non-SVGA gift is unzipped and passes false only when unzipping succeeds; otherwise a
     * download is requested and this occurrence passes true. A gift with an empty img_bag also
     * passes true.
     */
    private void loadGiftResources(final GiftPlayModel model) {
        // Null after release, so no more loads start.
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {

                if (model.isFromLuckyBox()) {
                    prepareGift(model, false);
                } else {
                    if (!TextUtils.isEmpty(model.gift.img_bag)) {
                        String zipFileName = model.gift.getZipFileName();

                        String resourceFileName;
                        // SVGA full-screen gifts are looked up under the zip name rather than the
                        // resource folder name, and an existing zip is never unzipped for them;
                        // when missing they take the download branch below.
                        if (model.gift.isSVGAFullGift()) {
                            resourceFileName = model.gift.getZipFileName();
                        } else {
                            resourceFileName = model.gift.getResourceFileName();
                        }

                        if (GiftResourceManager.getInstance().hasGift(resourceFileName, model.gift.type)) {
                            prepareGift(model, false);
                        } else {
                            boolean isGiftZipExist = GiftResourceManager.getInstance().hasGiftZip(zipFileName);
                            if (isGiftZipExist && !model.gift.isSVGAFullGift()) {
                                boolean hasUnZip = GiftResourceManager.getInstance().unzipGiftFile(zipFileName);
                                prepareGift(model, !hasUnZip);
                            } else {
                                GiftDownloadManager.getInstance().downloadGift(model.gift);
                                prepareGift(model, true);
                            }
                        }
                    } else {
                        prepareGift(model, true);
                    }
                }
            }
        });

    }

    /**
     * With isNormal true the model is posted to the realtime view as it is. Otherwise lucky-box
     * and SVGA full-screen gifts use the zip name as folder and load no images, while other gifts
     * get their image list and totalTime from the "time" key of the gift's JSON config (0 when
     * absent). The model then goes to the big view if it is a lucky box, a full-screen gift with
     * images, or an SVGA full gift whose resource exists; otherwise a normal gift gets a frame
     * animation and goes to the realtime view, and any other gift posts nothing. Any exception is
     * printed and the gift is dropped.
     */
    private void prepareGift(GiftPlayModel model, boolean isNormal) {
        try {
            if (!isNormal) {
                AnimationDrawable animationDrawable;
                String folderPath = model.gift.getResourceFileName();
                List<String> giftPathList = null;
                if (model.gift.isSVGAFullGift() || model.isFromLuckyBox()) {
                    folderPath = model.gift.getZipFileName();
                } else {
                    giftPathList = GiftResourceManager.getInstance().listGiftImages(folderPath);
                    model.mGiftPathList = giftPathList;
                    // The config is null when its text does not parse, leaving totalTime
                    // unchanged.
                    JSONObject jsonObject = GiftResourceManager.getInstance().loadGiftConfig(folderPath, model.gift.name);
                    log("onPlayGiftNormal gift config ->" + jsonObject);
                    if (jsonObject != null) {
                        model.totalTime = jsonObject.optInt("time", 0);
                    }
                }


                boolean isBigGiftPlay = false;
                if (model.isFromLuckyBox()) {
                    isBigGiftPlay = true;
                } else if ((model.gift.isFullScreenGift() && !MapUtils.isEmpty(giftPathList)) || (model.gift.isSVGAFullGift() && GiftResourceManager.getInstance().hasGift(folderPath, model.gift.type))) {
                    isBigGiftPlay = true;
                }

                if (isBigGiftPlay) {
                    sendBigMessage(model);
                } else if (model.gift.isNormalGift()) {
                    animationDrawable = GiftResourceManager.getInstance().createFrameAnimation(giftPathList, model.totalTime);
                    // A null animation (no image paths) still posts the gift, keeping whatever
                    // animationDrawable the model already had.
                    if (animationDrawable != null) {
                        model.animationDrawable = animationDrawable;
                    }
                    sendRealtimeMessage(model);
                }

            } else {
                sendRealtimeMessage(model);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the history and realtime views receive the listener.
     */
    public void setGiftClickListener(GiftPlayViewClickListener giftClickListener) {
        if (historyPlayView != null) {
            historyPlayView.setGiftClickListener(giftClickListener);
        }

        if (realtimePlayView != null) {
            realtimePlayView.setGiftClickListener(giftClickListener);
        }
    }

    public void clearHistory() {
        if (historyPlayView != null) {
            historyPlayView.clearQueue();
        }
    }

    private void log(String msg) {
    }

    /**
     * Turns the flag back on and restarts the history view at once, subject to the idle check in
     * resumeHistory.
     */
    public void enablePlayback() {
        playbackEnabled = true;
        resumeHistory();
    }

    /**
     * Turns the flag off and pauses the history view; the realtime finish listener will not resume
     * it until enablePlayback.
     */
    public void disablePlayback() {
        playbackEnabled = false;
        pauseHistory();
    }

    /**
     * History resumes only when the realtime view is idle, so it does not restart over a realtime
     * gift in progress.
     */
    public void resumeHistory() {
        if (historyPlayView != null && !realtimePlayView.isPlaying()) {
            historyPlayView.resume();
        }
    }

    public void pauseHistory() {
        historyPlayView.pause();
    }

}
