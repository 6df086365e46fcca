/*
 * Adapts the shared gift-sending flow to a single recording. The constructor wires the gift
 * selector and a GiftPlayManager holding the history, realtime and big gift play views. setMedia
 * supplies the recording that the recipient, work and contest hooks read. It also sets the
 * selector's vote mode and activity id from the recording's contest and reloads gift history when
 * the recording id changes. The recording's owner cannot gift during a voting contest with a
 * promotion id. Opening the selector and each send result are written to the event log under
 * sourceName.
 */
package com.lorrenia.quasato.playdetail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.live.LiveSdk;
import com.lorrenia.live.common.ResponseCallback;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.module.gift.download.GiftPlayManager;
import com.lorrenia.live.module.gift.view.GiftBigPlayView;
import com.lorrenia.live.module.gift.view.GiftHistoryPlayView;
import com.lorrenia.live.module.gift.view.GiftRealtimePlayView;
import com.lorrenia.live.module.gift.view.GiftSelectorView;
import com.lorrenia.live.network.LiveApiClient;
import com.lorrenia.live.network.callback.LiveRequestCallback;
import com.lorrenia.live.network.model.response.GiftHistoryResponse;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.gift.BaseGiftSendPresenter;
import com.lorrenia.quasato.player.PlaybackMedia;
import com.lorrenia.quasato.player.PlayerController;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.BaseUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Gift-send presenter for a recording's play-detail page. Recipient, work and contest values all
 * come from the PlaybackMedia given to setMedia. Until one is set, most hooks return 0 or
 * "".
 */
public class RecordingGiftPresenter extends BaseGiftSendPresenter {

    private static final String TAG = RecordingGiftPresenter.class.getSimpleName();

    /**
     * Optional; told on onPause and onResume after the gift playback is toggled, and left null
     * unless setPickingDismissListener is called.
     */
    private PickingDismissListener pickingDismissListener;

    /**
     * Assigned by the members injector during construction and used only by refreshGiftRanking.
     */
    protected ApiClient apiClient;

    private PlaybackMedia mediaSrc;

    /**
     * Starts as "", so events logged before setSource carry an empty source.
     */
    private String sourceName = "";

    /**
     * refreshGiftRanking delivers a loaded ranking only when the listener passed to the
     * constructor implements this interface.
     */
    public interface GiftRankingListener extends GiftSendListener {
        void onGiftRankingLoaded(Recordings.StarBean bean);
    }

    public RecordingGiftPresenter(Activity activity, GiftSelectorView giftSelector,
                                  GiftHistoryPlayView giftHistoryPlayView, GiftRealtimePlayView giftRealtimePlayView,
                                  GiftBigPlayView giftBigPlayView,
                                  GiftRankingListener listener) {
        super(activity, listener);
        // Injection runs first so apiClient is assigned before refreshGiftRanking can use it.
        QuasaToApplication.getAppComponent().inject(this);
        selectorView = giftSelector;
        // The selector is tagged "RECORDING", and both the selector and the play manager report
        // clicks back to this presenter.
        selectorView.setSource("RECORDING");
        selectorView.setIGiftViewListener(this);
        chatSender = new GiftPlayManager()
                .setHistoryPlayView(giftHistoryPlayView)
                .setRealtimePlayView(giftRealtimePlayView)
                .setBigPlayView(giftBigPlayView);
        chatSender.setGiftClickListener(this);
    }

    // Sets the source name used in the event logs.
    public void setSource(String sourceName) {
        this.sourceName = sourceName;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Gift animations are disabled while paused and re-enabled in onResume, each time before
        // the picking listener is told.
        if (chatSender != null) {
            chatSender.disablePlayback();
        }

        if (pickingDismissListener != null) {
            pickingDismissListener.onPickingPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatSender != null) {
            chatSender.enablePlayback();
        }
        if (pickingDismissListener != null) {
            pickingDismissListener.onPickingResume();
        }
    }

    @Override
    public boolean onGiftSelected(View view, GiftInfoModel giftInfoModel, int sendCount) {
        // Blocks gifting when the recording is in a voting contest with a non-empty promotion_id
        // and its owner is the current user. In that case a toast is shown and false is returned
        // without calling the base class.
        if (mediaSrc != null && mediaSrc.getRecordings() != null && mediaSrc.getRecordings().contest != null
                && mediaSrc.getRecordings().contest.is_voting && !TextUtils.isEmpty(mediaSrc.getRecordings().contest.promotion_id)
                && mediaSrc.getUserId().equals(UserManager2.getCurrentUserId())) {
            ToastUtils.showShort(R.string.stgift_tips_vote_forbidden);
            return false;
        } else {
            return super.onGiftSelected(view, giftInfoModel, sendCount);
        }
    }

    @Override
    public void onGiftButtonClick() {
        // With no media set, the button does nothing, since every recipient hook would return 0 or
        // "".
        if (mediaSrc != null) {
            super.onGiftButtonClick();
        }
    }

    @Override
    protected long getToUserId() {
        // The owner's id is parsed from the media's string user id; with no media the result is 0.
        return mediaSrc != null ? StringUtils.parseLong(mediaSrc.getUserId()) : 0;
    }

    @Override
    protected BaseUserModel getToUser() {
        return null;
    }

    @Override
    protected String getWorkId() {
        return mediaSrc != null ? mediaSrc.getRecordingId() : "";
    }

    @Override
    protected int getRoomType() {
        return 0;
    }

    @Override
    protected String getChatType() {
        return "recording";
    }

    @Override
    protected long getSingingId() {
        return 0;
    }

    @Override
    protected String getActivityId() {
        // Uses the same contest test as onGiftSelected but without the owner check. It returns
        // promotion_id only for a voting contest, otherwise "".
        return mediaSrc != null && mediaSrc.getRecordings() != null && mediaSrc.getRecordings().contest != null
                && mediaSrc.getRecordings().contest.is_voting && !TextUtils.isEmpty(mediaSrc.getRecordings().contest.promotion_id) ?
                mediaSrc.getRecordings().contest.promotion_id : "";
    }

    @Override
    protected long getToSubUserId() {
        return 0;
    }

    @Override
    protected void playGiftAnimation(GiftPlayModel model) {

    }

    // Refreshes the gift ranking of the current recording after a short delay.
    public void refreshGiftRanking() {
        ApiSubscriber<Recordings.StarBean> apiSubscriber = new ApiSubscriber<Recordings.StarBean>() {
            @Override
            public void onSuccess(Recordings.StarBean bean) {
                LogUtils2.debug(TAG, "refreshGiftRanking success!!!");
                // A null bean or a listener without GiftRankingListener is dropped silently;
                // errors are only logged.
                if (listener != null && bean != null && listener instanceof GiftRankingListener) {
                    ((GiftRankingListener) listener).onGiftRankingLoaded(bean);
                }
            }

            @Override
            public void onFinish() {
                LogUtils2.debug(TAG, "refreshGiftRanking finish!!!");
            }

            @Override
            public void onApiError(int code, String errorMessage) {
                LogUtils2.debug(TAG, "refreshGiftRanking apiError:" + code + "-->" + errorMessage);
            }

            @Override
            public void onNetworkError() {
                LogUtils2.debug(TAG, "refreshGiftRanking netError!!!");
            }
        };
        if (mediaSrc != null) {
            apiClient.getStarRankingInfo(mediaSrc.getRecordingId())
                    .delaySubscription(3, TimeUnit.SECONDS)
                    .subscribe(apiSubscriber);
            addDisposable(apiSubscriber.getDisposable());
        }
    }

    @Override
    public void checkLoginAndShow() {
        // The event is logged after the base call. giftid is 0 when no selector exists or nothing
        // is selected.
        super.checkLoginAndShow();
        int giftId=0;
        if(selectorView!=null&&selectorView.getGiftSelected()!=null){
            giftId = selectorView.getGiftSelected().gift_id;
        }
        Map<String, Object> maps = new HashMap<>();
        maps.put("balance", LiveSdk.getGold());
        maps.put("giftid",giftId);
        maps.put("userid", UserManager2.getCurrentUserId());
        EventLogger.getInstance().logEvent("playdetail", "show", "gift_detail",sourceName, maps);
    }


    @Override
    protected void onSendResult(int giftId, int giftCount, int result, String msg) {

        // Nothing is logged when no media is set, for example after onStop.
        if (mediaSrc == null) {
            return;
        }

        String mediaType = "";
        int isEntries = 0;
        int isPollingPeriod = 0;
        // Both flags stay 0 without recording data or a contest. is_entries is 1 when is_voting is
        // set, and is_pollingperiod is 1 when promotion_id is non-empty.
        if (mediaSrc.getRecordings() != null && mediaSrc.getRecordings().recording != null) {
            mediaType = mediaSrc.getRecordings().recording.media_type;
            if (mediaSrc.getRecordings().contest != null) {
                isEntries = mediaSrc.getRecordings().contest.is_voting ? 1 : 0;
                isPollingPeriod = TextUtils.isEmpty(mediaSrc.getRecordings().contest.promotion_id) ? 0 : 1;
            }
        }
        Map<String, Object> maps = new HashMap<>();
        maps.put("recording_id", mediaSrc.getRecordingId());
        maps.put("result", result);
        maps.put("reason", msg);
        maps.put("media_type", mediaType);
        maps.put("gift_id", giftId);
        maps.put("gift_count", giftCount);
        maps.put("userid", UserManager2.getCurrentUserId());
        maps.put("balance", LiveSdk.getGold());
        maps.put("is_entries", isEntries);
        maps.put("is_pollingperiod", isPollingPeriod);
        maps.put("status", "normal");
        // duration carries the player's current position at the time of the send result.
        maps.put("duration", PlayerController.getInstance().getCurrentPosition());
        // status is overwritten for multi-gift sends: a count of 3 logs "combo", while a count of
        // 1 keeps "normal".
        if(giftCount>1){
            maps.put("status", "combo");
        }
        EventLogger.getInstance().logEvent("playdetail", "send", "gift", sourceName, maps);
    }

    // Hides the gift selector if it is showing; returns whether it was hidden.
    public boolean handleBackPressed() {
        boolean result = false;
        // Nothing is hidden and false is returned while LiveSdk is not initialized.
        if (LiveSdk.isInitialized() && selectorView.isShowing()) {
            selectorView.hide();
            result = true;
        }
        return result;
    }

    public void setMedia(PlaybackMedia mediaSrc) {
        PlaybackMedia oldMediaSrc = this.mediaSrc;
        // The field is set first because refreshGiftList reads this.mediaSrc, not the argument.
        this.mediaSrc = mediaSrc;
        // Without an initialized LiveSdk only the field changes; the selector and history are left
        // untouched.
        if (LiveSdk.isInitialized()) {
            if (this.mediaSrc != null && this.mediaSrc.getRecordings() != null && this.mediaSrc.getRecordings().contest != null) {
                selectorView.setVoteMode(this.mediaSrc.getRecordings().contest.is_voting);
                selectorView.setActivityId(this.mediaSrc.getRecordings().contest.promotion_id);
            } else {
                selectorView.setVoteMode(false);
                selectorView.setActivityId("");
            }
            // History reloads only for a non-null new media whose recording id differs from the
            // old one; TextUtils.equals also accepts null ids. Setting the same recording twice
            // does not reload.
            if (mediaSrc != null && (oldMediaSrc == null || !TextUtils.equals(oldMediaSrc.getRecordingId(), mediaSrc.getRecordingId()))) {
                refreshGiftList();
            }
        }
    }

    // Loads the gift history of the current recording and plays it.
    public void refreshGiftList() {
        // Requires an initialized LiveSdk, a current media, a logged-in user id and a live token;
        // otherwise nothing happens.
        if (LiveSdk.isInitialized() && mediaSrc != null && !TextUtils.isEmpty(UserManager2.getCurrentUserId())
                && !TextUtils.isEmpty(LiveSdk.getLiveToken())) {
            // Old history is cleared before the request, so a failed request leaves it empty;
            // errors are ignored.
            chatSender.clearHistory();
            LiveRequestCallback<GiftHistoryResponse> callback = new LiveRequestCallback<>(new ResponseCallback<GiftHistoryResponse>() {
                @Override
                public void onSuccess(GiftHistoryResponse data) {
                    if (data != null && chatSender != null) {
                        List<GiftPlayModel> models = buildGiftPlayModels(data);
                        if (models != null) {
                            chatSender.playHistoryGifts(models);
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                }
            });
            LiveApiClient.getApi()
                    .getRecordingGiftsHistory(mediaSrc.getRecordingId(), "full")
                    .compose(CacheTransformers.getIoMainTransformer())
                    .subscribe(callback);
        }
    }

    // Pairs each history entry with its gift info; returns null when there is nothing to pair.
    private List<GiftPlayModel> buildGiftPlayModels(GiftHistoryResponse resp) {
        // For each history entry, the first gift with a matching gift_id is used, and entries with
        // no match are skipped. For example, history [5, 9] with gifts [5] gives one model. Output
        // follows history order.
        List<GiftPlayModel> models = null;
        GiftHistoryResponse.DataBean data = resp.getData();
        if (data != null && data.getHistory() != null && data.getGifts() != null
                && !data.getHistory().isEmpty() && !data.getGifts().isEmpty()) {
            models = new ArrayList<>();
            // Each match gets a new GiftPlayModel and a new BaseUserModel built from the entry's
            // uid, portrait and nick.
            GiftPlayModel gpm = null;
            for (GiftHistoryResponse.DataBean.HistoryBean history : data.getHistory()) {
                for (GiftInfoModel giftInfoModel : data.getGifts()) {
                    if (giftInfoModel.gift_id == history.getGift_id()) {
                        gpm = new GiftPlayModel();
                        gpm.gift = giftInfoModel;
                        gpm.count = history.getCount();
                        BaseUserModel userModel = new BaseUserModel();
                        userModel.userID = history.getUid();
                        userModel.avatar = history.getPortrait();
                        userModel.stageName = history.getNick();
                        gpm.fromUser = userModel;
                        models.add(gpm);
                        break;
                    }
                }

            }
        }

        return models;
    }

    // Clears the gift history and drops the current media.
    public void onStop() {
        if (chatSender != null) {
            chatSender.clearHistory();
        }
        // Calls that depend on mediaSrc do nothing until setMedia is called again.
        mediaSrc = null;
    }
    public interface PickingDismissListener {
        void onPickingResume();

        void onPickingPause();
    }

    public void setPickingDismissListener(PickingDismissListener pickingDismissListener) {
        this.pickingDismissListener = pickingDismissListener;
    }
}
