/*
 * Runs the gift panel of a live room: it checks each gift the user picks against a cached gold
 * balance and a per-gift count of free gifts used, plays the animation at once and queues the pick
 * in pendingGifts. sendPendingGifts later merges that queue into one server request and, on the
 * reply, either commits or rolls back the local numbers. Lucky boxes and backpack props skip the
 * queue and go to the server right away. selectorView and chatSender are protected and
 * null-checked throughout, so subclasses assign them and supply the target user, room, chat type
 * and batch data; release tears everything down.
 */
package com.lorrenia.quasato.general.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.common.source.BannerRefreshEvent;
import com.lorrenia.common.source.SourceSnapshot;
import com.lorrenia.framework.recorder.AppRouter;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeepLinks;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.cache.CacheTransformers;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.live.LiveGiftCache;
import com.lorrenia.live.LiveSdk;
import com.lorrenia.live.common.ResponseCallback;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.model.LuckyBoxInfo;
import com.lorrenia.live.module.gift.download.GiftPlayManager;
import com.lorrenia.live.module.gift.view.GiftSelectorView;
import com.lorrenia.live.module.gift.view.listener.GiftPlayViewClickListener;
import com.lorrenia.live.module.gift.view.listener.GiftViewCallback;
import com.lorrenia.live.network.GiftApi;
import com.lorrenia.live.network.LiveApiClient;
import com.lorrenia.live.network.callback.LiveRequestCallback;
import com.lorrenia.live.network.model.request.SendGiftBoxResponse;
import com.lorrenia.live.network.model.response.GiftBackpackResponse;
import com.lorrenia.live.network.model.response.SendGiftResponse;
import com.lorrenia.live.network.model.response.SendPropsResponse;
import com.lorrenia.live.network.model.response.StatisticsAssetsResponse;
import com.lorrenia.live.widget.dialog.TipDialog;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.dialog.AlertDialogs;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.BaseUserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Both the panel view and the animation view report back through the two interfaces, so every user
 * action reaches this class and is then routed to the server or to the animation sender.
 */
public abstract class BaseGiftSendPresenter implements GiftPlayViewClickListener, GiftViewCallback {

    private static final String TAG = BaseGiftSendPresenter.class.getSimpleName();

    /**
     * Created on first use by addDisposable. Once release disposes it, the same disposed composite
     * is kept, and RxJava disposes anything added to it later straight away.
     */
    private CompositeDisposable disposables;
    protected Activity activity;
    /**
     * The raw flag alone does not turn on all-seat sending: isAllSeatMode also needs a non-empty
     * batch id. onPanelHidden clears it.
     */
    protected boolean allSeatMode = false;//是否开启全麦模式
    protected String sourceTag = "";
    /**
     * Multiplies the selected count when isAllSeatMode is true, e.g. 3 gifts to 4 seats counts as
     * 12. Subclasses set it.
     */
    protected int allSeatMultiplier = 0;
    protected GiftSendListener listener;

    protected GiftPlayManager chatSender;
    protected GiftSelectorView selectorView;
    private Handler handler;

    /**
     * Local balance, lowered as soon as a paid gift is picked and before the server confirms. It
     * is reconciled in sendPendingGifts and refreshGoldBalance.
     */
    private long goldBalance;
    /**
     * Time of the last accepted gift-button tap, used for a 500 ms debounce.
     */
    private long lastClickTime = 0;

    /**
     * Maps gift_id to the number of free gifts used locally since the last sync.
     * SparseIntArray.get returns 0 for a missing id, so untouched gifts count as unused.
     */
    private SparseIntArray freeGiftUsed;//RecordUseFreeCount
    /**
     * Gifts already animated but not yet sent to the server.
     */
    protected List<GiftPlayModel> pendingGifts;

    /**
     * A banner snapshot that arrived while selectorView was still null. It is applied the next
     * time the panel opens.
     */
    private SourceSnapshot pendingBanner;

    public BaseGiftSendPresenter(Activity activity, GiftSendListener listener) {
        this.activity = activity;
        this.listener = listener;
        handler = new Handler();
        pendingGifts = new ArrayList<>();
        freeGiftUsed = new SparseIntArray();
        goldBalance = LiveSdk.getGold();
        // Banner updates can arrive before the subclass builds selectorView, so they are either
        // applied now or parked in pendingBanner. The subscription goes into disposables so
        // release stops it.
        Disposable disposable = EventBus.getInstance().observe(SourceSnapshot.class)
                .subscribe(sourceSnapshot -> {
                    if (selectorView != null) {
                        updateBanner(sourceSnapshot);
                    } else {
                        pendingBanner = sourceSnapshot;
                    }
                });
        addDisposable(disposable);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Subscriptions are disposed and handler callbacks removed first, so no late reply or
        // delayed backpack refresh runs against the fields nulled below.
        clearDisposables();
        handler.removeCallbacksAndMessages(null);
        listener = null;
        pendingBanner = null;

        if (selectorView != null) {
            selectorView.release();
            selectorView = null;
        }
        if (chatSender != null) {
            chatSender.release();
            chatSender = null;
        }
        goldBalance = 0;
        freeGiftUsed.clear();

        activity = null;
    }

    /**
     * Lifecycle hooks of the screen holding the panel, for subclasses that pause and resume the
     * gift animations with it.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onGiftButtonClick() {
        // A tap within 500 ms of the last accepted tap is dropped. lastClickTime moves only when
        // selectorView exists, so taps made before the view is ready do not restart the window.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        if (selectorView == null) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        if (!selectorView.isShowing()) {
            checkLoginAndShow();
        } else {
            hideGiftPanel();
        }
    }

    @SuppressLint("CheckResult")
    public void checkLoginAndShow() {
        // The panel opens only when the login result reports it.now. The result of subscribe is
        // not kept, which the CheckResult suppression allows.
        UserManager2.showLoginDialog(activity, true, null)
                .subscribe(it -> {
                    if (it.now) {
                        showGiftPanel();
                    }
                });
    }

    /**
     * The caller must have a non-null selectorView. Clearing pendingBanner stops an older snapshot
     * from being applied again on the next show.
     */
    private void updateBanner(SourceSnapshot sourceSnapshot) {
        selectorView.setBannerData(sourceSnapshot.getValue());
        pendingBanner = null;
    }

    private void showGiftPanel() {
        if (selectorView == null) {
            return;
        }
        if (pendingBanner != null) {
            updateBanner(pendingBanner);
        }
        selectorView.show();
        // This only lowers the cached balance, never raises it. With 500 cached and 300 in the SDK
        // the balance becomes 300; with 300 cached and 500 in the SDK it stays 300 until
        // refreshGoldBalance answers.
        if (goldBalance > LiveSdk.getGold()) {
            goldBalance = LiveSdk.getGold();
            selectorView.setRichCount(goldBalance);
        }
        // The backpack refresh is limited to once a minute for panel opens, while the gold request
        // runs on every open.
        refreshBackpack(true);
        refreshGoldBalance();
    }

    public void hideGiftPanel() {
        if (selectorView != null && selectorView.isShowing()) {
            selectorView.hide();
        }
    }

    public boolean isGiftPanelShowing() {
        return selectorView != null && selectorView.isShowing();
    }

    @Override
    public void refreshRichCount() {
        if (selectorView == null) {
            return;
        }
        selectorView.setRichCount(goldBalance);
        // Asks for a fresh banner only when one is on screen.
        if (selectorView.hasBanner()) {
            EventBus.getInstance().post(new BannerRefreshEvent());
        }
    }

    @Override
    public void onPanelShown() {
    }

    @Override
    public void onPanelHidden() {
        if (selectorView != null) {
            selectorView.hide();
        }
        // All-seat mode lasts only while the panel is open.
        allSeatMode = false;
    }

    @Override
    public void setAllSeatMode(boolean isAllSeatGuests){
        allSeatMode = isAllSeatGuests;
    }

    /**
     * Returns true when the pick is accepted, animated and queued, and false when it is rejected.
     * send_type 2 gifts are checked against the stock in gift_num only. All other gifts first use
     * free copies tracked in freeGiftUsed and, when none fit, are paid from goldBalance.
     */
    @Override
    public boolean onGiftSelected(View view, final GiftInfoModel giftInfoModel, int selectedCount) {
        //全麦模式下不能发送此类礼物
        if (allSeatMode && giftInfoModel.getSend_type() == 2) {
            showGiftTip(giftInfoModel, ResourceUtils.getString(R.string.party_all_seat_guests_send_baggage_tip));
            return false;
        }
        // The stock check for backpack gifts runs only when selectorView is set. With gift_num 3,
        // picking 4 gives remain -1 and is rejected.
        if (giftInfoModel.getSend_type() == 2) {
            if (selectorView != null) {
                int remain = giftInfoModel.gift_num - selectedCount;
                if (remain < 0) {
                    ToastUtils.showLong(ResourceUtils.getString(com.lorrenia.live.R.string.stgift_live_notenoughstorage));
                    return false;
                }
                selectorView.onGiftSendSuccess(giftInfoModel, selectedCount, true);
            }
        } else {
            // lastCount is the number of free copies still available. With gift_num 5 and 2 used,
            // lastCount is 3: picking 3 passes, usage becomes 5 and the label shows 0. In all-seat
            // mode with multiplier 2, picking 2 needs 4, which is more than 3, so the pick falls
            // to the paid branch.
            int ownerCount = giftInfoModel.gift_num;
            int lastCount = ownerCount - freeGiftUsed.get(giftInfoModel.gift_id);
            if (lastCount > 0 && (isAllSeatMode() ? selectedCount * allSeatMultiplier : selectedCount) <= lastCount) {
                freeGiftUsed.put(giftInfoModel.gift_id, isAllSeatMode() ?
                        (freeGiftUsed.get(giftInfoModel.gift_id) + selectedCount * allSeatMultiplier) :
                        (selectedCount + freeGiftUsed.get(giftInfoModel.gift_id)));
                int temp = giftInfoModel.gift_num - freeGiftUsed.get(giftInfoModel.gift_id);
                TextView giftBalance = view.findViewById(R.id.gift_balance);
                if (giftBalance != null) {
                    giftBalance.setText(ResourceUtils.getStringFormatted(R.string.stgift_own_free_gift, temp > 0 ? temp : 0));
                }
            } else {
                // A gift costing 0 gold with no free copies left cannot be sent at all.
                if (giftInfoModel.gold == 0) {
                    ToastUtils.showShort(ResourceUtils.getString(R.string.stgift_guide_free_gift_useup));
                    return false;
                } else {
                    // When some free copies remain but too few for this pick, the pick is rejected
                    // rather than mixing free and paid copies.
                    if (lastCount > 0) {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.stgift_send_storage_less));
                        return false;
                    }
                    // Cost is gold × count, times the seat multiplier in all-seat mode; for
                    // example gold 10, count 3 and 4 seats cost 120.
                    int balance = isAllSeatMode() ?
                            (giftInfoModel.gold * selectedCount * allSeatMultiplier) : (giftInfoModel.gold * selectedCount);
                    if (goldBalance < balance) {
                        showNotEnoughDialog();
                        // Status 2 marks a failure from insufficient balance, matching the 10900
                        // mapping in sendPendingGifts.
                        onSendResult(giftInfoModel.gift_id, selectedCount, 2, "2:余额不足");
                        return false;
                    }
                    // The deduction is applied now and only committed or rolled back when the
                    // merged request answers.
                    goldBalance -= balance;
                }
            }
        }
        // The play model records the targets as they are at pick time, and sendPendingGifts reuses
        // them for the request.
        GiftPlayModel model = new GiftPlayModel();
        model.gift = giftInfoModel;
        model.count = selectedCount;
        if (isAllSeatMode()) {
            model.mAllSeatGuestcount = selectedCount * allSeatMultiplier;
        }
        model.fromUser = UserManager2.INSTANCE.getCurrentUser();
        model.toUserId = getToUserId();
        model.workId = getWorkId();
        model.toUser = getToUser();
        model.toSubUserId = getToSubUserId();
        model.singingId = getSingingId();
        applyBatchInfo(model);
        if (chatSender != null) {
            // In ktv_chat, full-screen gifts are not played here; that room type also goes through
            // chatSender.dispatchGift when the queue is sent.
            if ("ktv_chat".equals(getChatType())) {
                if (!model.gift.isFullScreenGift()) {
                    chatSender.playGift(model);
                }
            } else {
                chatSender.playGift(model);
            }
        }
        if (selectorView != null) {
            selectorView.setRichCount(goldBalance);
        }
        // Each accepted pick adds one entry, and sendPendingGifts merges them all.
        pendingGifts.add(model);
        return true;
    }

    private void showGiftTip(GiftInfoModel giftInfoModel, String tipsInfo) {
        ToastUtils.showShort(tipsInfo);
        if (selectorView != null) {
            // 1005 is the same code sendPropsGift reports when its request fails.
            selectorView.onGiftSendFailed(giftInfoModel, 1005);
        }
    }

    @Override
    public void sendPropsGift(final GiftInfoModel model) {
        if (model == null) {
            return;
        }
        if (allSeatMode) {
            showGiftTip(model, ResourceUtils.getString(R.string.party_all_seat_guests_send_baggage_tip));
            return;
        }
        ResponseCallback<SendPropsResponse> propsProtocolResponse = new ResponseCallback<SendPropsResponse>() {
            @Override
            public void onError(int errorCode, String error) {
                LogUtils2.debug("send props fail code: " + errorCode + " msg:" + error);
                ToastUtils.showLong(ResourceUtils.getString(R.string.stgift_sent_backpack_failed));
                if (selectorView != null)
                    selectorView.onGiftSendFailed(model, 1005);
            }

            @Override
            public void onSuccess(SendPropsResponse object) {
                // A reply with no send_ret is ignored with no toast and no failure callback.
                if (object == null || object.send_ret == null) {
                    return;
                }
                if (selectorView != null && object.send_ret.error_code != 0) {
                    selectorView.onGiftSendFailed(model, object.send_ret.error_code);
                }
                // error_code 0 is success, 1002 and 1003 have their own toasts, and any other code
                // shows the generic failure.
                switch (object.send_ret.error_code) {
                    case 0:
                        ToastUtils.showLong(ResourceUtils.getString(R.string.stgift_sent_backpack_success));
                        break;
                    case 1002:
                        ToastUtils.showLong(ResourceUtils.getString(R.string.stgift_backpack_expired));
                        break;
                    case 1003:
                        ToastUtils.showLong(ResourceUtils.getString(R.string.stgift_gift_not_enough));
                        break;
                    default:
                        ToastUtils.showLong(ResourceUtils.getString(R.string.stgift_sent_backpack_failed));
                        break;
                }
            }
        };
        LiveRequestCallback<SendPropsResponse> propsResponseCallback = new LiveRequestCallback<>(propsProtocolResponse);
        GiftApi.INSTANCE.sendProps(String.valueOf(getToUserId()), model.getIds(), String.valueOf(model.gift_id),
                getWorkId(), String.valueOf(getRoomType())).subscribe(propsResponseCallback);
    }

    @Override
    public void sendLuckyBox(final GiftInfoModel model) {
        if (allSeatMode) {
            showGiftTip(model, ResourceUtils.getString(R.string.party_all_seat_guests_send_chest_tip));
            return;
        }
        if (model == null) {
            return;
        }
        // Only the price of one box is checked, and goldBalance is not lowered here.
        if (goldBalance < model.gold) {
            showNotEnoughDialog();
            onSendResult(model.gift_id, 1, 2, "2:余额不足");
            return;
        }

        hideGiftPanel();
        // Captured before the request so the animation targets the user chosen at send time.
        final long toUserId = getToUserId();
        ResponseCallback<SendGiftBoxResponse> protocolResponse = new ResponseCallback<SendGiftBoxResponse>() {

            @Override
            public void onError(int errorCode, final String error) {
                LogUtils2.debug("send lucky box fail code: " + errorCode + " msg:" + error);
                String notice = ResourceUtils.getString(R.string.gift_tips_gift_send_failed);
                // Maps server codes to notices, and 2018 shows the server's own text.
                switch (errorCode) {
                    case 10901:
                        notice = ResourceUtils.getString(R.string.gift_send_limit_myself_tip);
                        break;
                    case 10902:
                        notice = ResourceUtils.getString(R.string.gift_send_limit_over_amount_tip);
                        break;
                    case 10900:
                        notice = ResourceUtils.getString(R.string.live_notenoughstorage);
                        break;
                    case 2018:
                        notice = error;
                        break;
                    default:
                        break;
                }
                showErrorDialog(notice);
            }

            @Override
            public void onSuccess(SendGiftBoxResponse object) {
                LogUtils2.debug("send lucky box success: " + object.toString());
                SendGiftBoxResponse.SendGiftBoxData boxData = object.getData();
                if (boxData == null) {
                    return;
                }
                GiftPlayModel play = new GiftPlayModel();
                play.fromUser = UserManager2.INSTANCE.getCurrentUser();
                play.toUserId = toUserId;
                LuckyBoxInfo boxInfo = new LuckyBoxInfo();
                play.toUser = getToUser();
                // Type 1 resolves to a cached gift, and types 2 to 4 become an icon-only gift. Any
                // other type, or a gift id missing from the cache, leaves play.gift null and the
                // reply is dropped without animation.
                switch (boxData.getType()) {
                    case 1:
                        play.gift = LiveGiftCache.findGiftById(boxData.getGiftId());
                        boxInfo.setSourceType(1);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        GiftInfoModel iconGift = new GiftInfoModel();
                        iconGift.icon = boxData.getGiftIcon();
                        play.gift = iconGift;
                        boxInfo.setSourceType(2);
                        break;
                }
                if (play.gift == null) {
                    return;
                }
                play.count = 1;
                // The box id is the gift_id of the box that was sent, not of the prize.
                boxInfo.setBoxId(model.gift_id);
                boxInfo.setRebate(boxData.getRebate());
                play.luckyBoxInfo = boxInfo;

                playGiftAnimation(play);
            }
        };
        LiveRequestCallback<SendGiftBoxResponse> callback = new LiveRequestCallback<>(protocolResponse);
        GiftApi.INSTANCE.sendGiftBox(
                String.valueOf(model.gift_id),
                String.valueOf(toUserId),
                getWorkId(),
                String.valueOf(getRoomType()),
                getChatType(),
                String.valueOf(getToSubUserId()),
                String.valueOf(getSingingId()),
                getExtraInfo()
        ).subscribe(callback);
        addDisposable(callback.getDisposable());
    }

    /**
     * Called with the lucky-box prize after a successful box send.
     */
    protected abstract void playGiftAnimation(GiftPlayModel model);

    @Override
    public void onGoldChanged(long newGold) {
    }

    @Override
    public void sendPendingGifts() {
        if (pendingGifts.isEmpty()) {
            return;
        }
        final GiftPlayModel model = pendingGifts.get(0);
        final int giftCount = pendingGifts.size() * model.count;
        model.count = giftCount;
        // The seat count is recomputed from the merged count.
        if (isAllSeatMode()) {
            model.mAllSeatGuestcount = allSeatMultiplier * giftCount;
        }
        // A fresh UUID for each merged request.
        String requestId = generateRequestId();
        String activityId = getActivityId();

        ResponseCallback<SendGiftResponse> protocolResponse = new ResponseCallback<SendGiftResponse>() {
            @Override
            public void onError(int errorCode, final String error) {
                // For non-backpack gifts a failure undoes the optimistic state: free usage goes
                // back to 0 and gold is reloaded from the SDK and the server. Backpack gifts
                // instead get onGiftSendSuccess with false, the counterpart of the true call made
                // at pick time.
                if (model.gift.getSend_type() != 2) {
                    freeGiftUsed.put(model.gift.gift_id, 0);
                    goldBalance = LiveSdk.getGold();
                    if (selectorView != null) {
                        selectorView.setRichCount(LiveSdk.getGold());
                    }
                    refreshGoldBalance();
                } else {
                    if (selectorView != null) {
                        selectorView.onGiftSendSuccess(model.gift, giftCount, false);
                    }
                }
                String notice = ResourceUtils.getString(R.string.gift_tips_gift_send_failed);
                switch (errorCode) {
                    case 10900:
                        notice = ResourceUtils.getString(R.string.live_notenoughstorage);
                        break;
                    case 10901:
                        notice = ResourceUtils.getString(R.string.gift_send_limit_myself_tip);
                        break;
                    case 10902:
                        notice = ResourceUtils.getString(R.string.gift_send_limit_over_amount_tip);
                        break;
                    case 2018:
                        notice = error;
                        break;
                    default:
                        break;
                }
                showErrorDialog(notice);
                // Status codes for onSendResult: 2 for too little balance, 5 and 6 for the two
                // send limits, and 3 for anything else; success uses 1.
                int resultCode = 3;
                switch (errorCode) {
                    case 10900:
                        resultCode = 2;
                        break;
                    case 10901:
                        resultCode = 5;
                        break;
                    case 10902:
                        resultCode = 6;
                        break;
                }

                onSendResult(model.gift.gift_id, giftCount, resultCode, errorCode + ":" + error);
                if (listener != null) {
                    listener.onSendError(model.gift.gift_id, errorCode, error);
                }
            }

            @Override
            public void onSuccess(SendGiftResponse object) {
                // Hands the locally computed goldBalance to LiveSdk.addGold, so the SDK takes the
                // balance after the deductions made at pick time.
                if (model.gift.getSend_type() != 2) {
                    LiveSdk.addGold(goldBalance);
                    if (selectorView != null) {
                        selectorView.setRichCount(goldBalance);
                    }
                    if (model.gift.gold == 0) {//同步免费礼物剩余数量
                        for (GiftInfoModel info : LiveGiftCache.giftList) {
                            if (info.gift_id == model.gift.gift_id) {
                                // Writes the remaining free count into the shared gift cache and
                                // clears local usage; with gift_num 5 and 3 used, the cache holds
                                // 2 and usage becomes 0.
                                info.gift_num = model.gift.gift_num - freeGiftUsed.get(model.gift.gift_id);
                                freeGiftUsed.put(model.gift.gift_id, 0);
                                break;
                            }
                        }
                    }
                    // An unthrottled backpack refresh one second later; release cancels it through
                    // the handler.
                    handler.postDelayed(() -> refreshBackpack(false), 1000);
                }
                if (listener != null) {
                    listener.onSendSuccess();
                }
                onSendResult(model.gift.gift_id, giftCount, 1, "success");
            }
        };
        if ("ktv_chat".equals(getChatType())) {
            LogUtils2.debug(TAG, "multi chat send path anim");
            // The ktv_chat path dispatches the merged model before the request is made, whatever
            // the outcome.
            chatSender.dispatchGift(model);
        }
        LiveRequestCallback<SendGiftResponse> baseResponseCallback = new LiveRequestCallback<>(protocolResponse);
        GiftApi.INSTANCE
                .sendGift(model.toUserId,
                        model.gift.gift_id,
                        model.workId,
                        giftCount,
                        requestId,
                        activityId,
                        getRoomType(),
                        getChatType(),
                        model.toSubUserId,
                        model.singingId,
                        model.gift.getSend_type(),
                        model.gift.getIds(),
                        getExtraInfo(),
                        getBatchId())
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(baseResponseCallback);
        addDisposable(baseResponseCallback.getDisposable());
        // The queue is cleared as soon as the request is issued, not when it answers. The
        // callbacks keep their own reference to the first model, so new picks start a fresh batch.
        pendingGifts.clear();
    }

    private void showErrorDialog(String notice) {
        // Runs on the main thread because it can be called from a network callback. The dialog
        // shows only while the activity is alive.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            Dialog dialog = AlertDialogs.showMessageDialog(activity, null, notice,
                    ResourceUtils.getString(R.string.OK),
                    (dialog1, which) -> {
                        dialog1.dismiss();
                    });
            if (dialog != null && ActivityUtils.isActivityAlive(activity)) {
                dialog.show();
            }
        });
    }

    @Override
    public void onRechargeClick() {
        openRechargePage();
    }

    @Override
    public void openSenderProfile(GiftPlayModel model) {
        if (activity == null) {
            return;
        }
        // A profile opens only for room type 0.
        if (getRoomType() != 0) {
            return;
        }
        UrlRouter.INSTANCE.openUrl(activity, DeepLinks.profileInfo(model.fromUser.userID));
    }

    @Override
    @SuppressLint("CheckResult")
    public void showGiftOnSelector(GiftPlayModel model) {
        // Same login gate as checkLoginAndShow, but the panel opens with the tapped gift
        // preselected.
        if (selectorView == null) {
            return;
        }
        UserManager2.showLoginDialog(activity, true, null)
                .subscribe(it -> {
                    if (it.now) {
                        selectorView.showWithGift(model.gift);
                    }
                });
    }

    //获取活动id
    protected abstract String getActivityId();

    protected abstract int getRoomType();

    /**
     * Extra request data for subclasses; empty by default.
     */
    protected String getExtraInfo() {
        return "";
    }

    public interface GiftSendListener {
        void onSendSuccess();

        void onSendError(int giftId, int errorCode, String error);
    }

    private String generateRequestId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Empty by default, which keeps isAllSeatMode false even when allSeatMode is set.
     */
    protected String getBatchId() {
        return "";
    }

    protected abstract String getChatType();

    protected abstract String getWorkId();

    protected abstract long getToUserId();

    protected abstract BaseUserModel getToUser();

    protected abstract long getToSubUserId();

    protected abstract long getSingingId();

    /**
     * status is 1 for success, 2 for too little balance, 3 for a generic failure, and 5 or 6 for
     * the two send limits.
     */
    protected abstract void onSendResult(int giftId, int count, int status, String reason);

    private void applyBatchInfo(GiftPlayModel model) {
        model.isAllSeatGuests = isAllSeatMode();
        model.batchId = getBatchId();
    }

    /**
     * Both a non-empty batch id and the all-seat flag are needed.
     */
    private boolean isAllSeatMode() {
        return !TextUtils.isEmpty(getBatchId()) && allSeatMode;
    }

    /**
     * Lazily creates the composite so subclasses can add disposables before any request has been
     * made.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void clearDisposables() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * The recharge page always opens with entry 1, whatever the room type.
     */
    private void openRechargePage() {
        if (activity == null) {
            return;
        }
        getRoomType();
        int entry = 1;
        AppRouter.jumpToDiamonds(activity, entry);
    }

    /**
     * Replaces the cached balance with the server's current gold, dropping any local deduction for
     * gifts still queued. On error the display is left as it is.
     */
    private void refreshGoldBalance() {
        ResponseCallback<StatisticsAssetsResponse> protocolResponse = new ResponseCallback<StatisticsAssetsResponse>() {
            @Override
            public void onError(int errorCode, final String error) {
            }

            @Override
            public void onSuccess(StatisticsAssetsResponse object) {
                if (object != null && object.getData() != null) {

                    goldBalance = object.getData().getCurrent_gold();
                    LiveSdk.addGold(object.getData().getCurrent_gold());
                    if (selectorView != null) {
                        selectorView.setRichCount(goldBalance);
                    }
                } else {
                    // A reply without data falls back to showing the SDK balance, while
                    // goldBalance stays unchanged.
                    if (selectorView != null) {
                        selectorView.setRichCount(LiveSdk.getGold());
                    }
                }
            }
        };
        LiveRequestCallback<StatisticsAssetsResponse> baseResponseCallback = new LiveRequestCallback<>(protocolResponse);

        GiftApi.INSTANCE.getStatistics()
                .subscribe(baseResponseCallback);
        addDisposable(baseResponseCallback.getDisposable());
    }

    /**
     * Time of the last backpack request, used by the one-minute limit.
     */
    private long lastBackpackTime = 0;

    private void refreshBackpack(boolean fromShowPick) {
        // Only panel-open calls are limited: 30 s after the last request one is skipped, while
        // refreshes after a send always run.
        if (System.currentTimeMillis() - lastBackpackTime < 60000L
                && fromShowPick) {
            return;
        }
        // The time is stamped before the request, so a failed load still counts toward the limit.
        lastBackpackTime = System.currentTimeMillis();
        ResponseCallback<GiftBackpackResponse> protocolResponse = new ResponseCallback<GiftBackpackResponse>() {
            @Override
            public void onError(int errorCode, final String error) {
            }

            @Override
            public void onSuccess(GiftBackpackResponse object) {
                // The reply reaches the panel only if it still exists.
                if (selectorView != null) {
                    selectorView.updateBackpack(object);
                    selectorView.onBackpackLoaded(object);
                }
            }
        };
        LiveRequestCallback<GiftBackpackResponse> baseResponseCallback = new LiveRequestCallback<>(protocolResponse);
        LiveApiClient.INSTANCE.getAPI().getGiftRemaining()
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(baseResponseCallback);
        addDisposable(baseResponseCallback.getDisposable());
    }

    private void showNotEnoughDialog() {
        // No dialog is shown for a dead or missing activity.
        if (ActivityUtils.isActivityDead(activity)) {
            return;
        }

        TipDialog dialogTip = new TipDialog(activity);
        dialogTip.setMessage(activity.getString(R.string.live_notenoughstorage));
        dialogTip.setButtonText(activity.getString(R.string.stgift_button_recharge));
        dialogTip.setActionListener(new TipDialog.ActionListener() {
            @Override
            public void onPrimaryClick() {
                openRechargePage();
            }

            @Override
            public void onSecondaryClick() {
            }
        });
        dialogTip.show();
    }

    @Override
    public void onNobleClick() {
        // The noble link carries placeholders that are filled with the work id and room type
        // before it opens.
        String nobleUrl = UserManager2.INSTANCE.getCurrentUser().nobleUserModel.nobleUrl;
        if (!TextUtils.isEmpty(nobleUrl)) {
            // 替换链接中的作品id和房间类型占位符
            nobleUrl = nobleUrl.replace("XXXXXX", getWorkId());
            nobleUrl = nobleUrl.replace("YYYYYY", String.valueOf(getRoomType()));
            UrlRouter.INSTANCE.openUrl(activity, nobleUrl);
        }
    }

    @Override
    public void onShopClick(String url) {
        String urlStr = null;
        // Any exception, for example from a null url, is caught and printed so a bad shop link
        // does not crash the panel.
        try {
            urlStr = url.replace("XXXXXX", getWorkId());
            urlStr = urlStr.replace("YYYYYY", String.valueOf(getRoomType()));
            UrlRouter.INSTANCE.openUrl(activity, urlStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
