/*
 * Plays full-screen gifts one at a time, either as an SVGA animation with a sender/receiver banner
 * or as a lucky-box animation in GiftBoxPlayView. addGift puts models into a concurrent queue that
 * favours the current user's gifts and starts playback when idle; playNextGift takes the head and
 * picks the renderer. Both renderers report completion to the same svgaCallback, which hides the
 * banner, clears the playing flag and pulls the next gift, so the queue drains itself. SVGA parse
 * and render failures also end in that callback, so one bad gift does not stall the rest.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.live.LiveGiftCache;
import com.lorrenia.live.R;
import com.lorrenia.live.animation.ImageLoader;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.model.LuckyBoxInfo;
import com.lorrenia.live.module.gift.svga.SvgaLoader;
import com.lorrenia.quasato.user.UserManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GiftBigPlayView extends RelativeLayout {

    private static final String TAG = GiftBigPlayView.class.getSimpleName();

    private ViewStub svgaStub, sendInfoStub, boxStub;

    private SVGAImageView svgaImage;

    //用户已发送礼物布局，包含头像和ID
    private CircleImageView fromAvatar, toAvatar;

    private GiftBoxPlayView boxPlayView;

    private TextView fromNameText, toNameText;

    private LinearLayout userInfoLayout;

    private RelativeLayout sendInfoLayout;

    private GiftPathPlayView.PathGiftPlayListener pathGiftListener;

    /**
     * Guards the one-time inflation of the view stubs in bindViews.
     */
    private boolean initialized = false;

    //播放队列
    private ConcurrentLinkedQueue<GiftPlayModel> pendingGifts = null;

    private GiftPlayModel currentGift = null;
    /**
     * True from the moment a gift starts until svgaCallback or stop clears it; addGift starts
     * playback only while it is false.
     */
    private boolean playing = false;

    public GiftBigPlayView(Context context) {
        this(context, null);
    }

    public GiftBigPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftBigPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public GiftBigPlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflateLayout();
        bindViews();
    }

    public void setPathGiftPlayListener(GiftPathPlayView.PathGiftPlayListener pathGiftPlayListener) {
        this.pathGiftListener = pathGiftPlayListener;
    }

    private void inflateLayout() {
        inflate(getContext(), getLayoutResId(), this);
    }

    protected int getLayoutResId() {
        return R.layout.layout_gift_big_play_view;
    }

    /**
     * Inflates the three stubs only once, wiring the SVGA view and the box view to the shared
     * svgaCallback; the queue is recreated on every call, dropping anything pending.
     */
    protected void bindViews() {
        svgaStub = findViewById(R.id.play_gift_svga_stub);
        sendInfoStub = findViewById(R.id.play_big_gift_send_info_stub);
        boxStub = findViewById(R.id.play_big_gift_box_stub);

        if (!initialized) {
            svgaImage = (SVGAImageView) svgaStub.inflate();
            sendInfoLayout = (RelativeLayout) sendInfoStub.inflate();
            boxPlayView = (GiftBoxPlayView) boxStub.inflate();

            fromAvatar = (CircleImageView) sendInfoLayout.findViewById(R.id.play_big_gift_send_from_iv);
            fromNameText = (TextView) sendInfoLayout.findViewById(R.id.play_big_gift_send_from_tv);

            userInfoLayout = (LinearLayout) sendInfoLayout.findViewById(R.id.play_big_gift_user_info_ll);

            toAvatar = (CircleImageView) sendInfoLayout.findViewById(R.id.play_big_gift_send_to_iv);
            toNameText = (TextView) sendInfoLayout.findViewById(R.id.play_big_gift_send_to_tv);

            svgaImage.setCallback(svgaCallback);
            boxPlayView.setCallBack(svgaCallback);

            initialized = true;
        }

        pendingGifts = new ConcurrentLinkedQueue<>();
    }

    /**
     * Empties the queue first, then halts whichever animation is running, hides the banner only
     * when the SVGA view was animating, and marks the view idle so the next addGift starts at
     * once.
     */
    public void stop() {
        clearQueue();
        if (svgaImage != null && svgaImage.isAnimating()) {
            svgaImage.stopAnimation(true);
            showSendInfo(false, null);
        }

        if (boxPlayView != null) {
            boxPlayView.stopAnimation();
            boxPlayView.dispose();
        }
        playing = false;
    }

    /**
     * Polls the queue head and sends lucky-box gifts to the box view and SVGA full-screen gifts to
     * the SVGA view with the banner shown; a gift fitting neither is skipped by recursing to the
     * next one. Does nothing when the queue is empty.
     */
    private void playNextGift() {

        if (!MapUtils.isEmpty(pendingGifts)) {
            currentGift = pendingGifts.poll();

            if (currentGift == null) {
                return;
            }

            playing = true;

            if (currentGift.isFromLuckyBox() && boxPlayView != null) {
                showLuckyBoxGift(currentGift);
            } else if (currentGift.gift.isSVGAFullGift() && svgaImage != null) {
                showSendInfo(true, currentGift);
                loadSvga(currentGift.gift.getFilePath());
            } else {
                // Cleared before recursing so a skipped gift does not leave the view marked busy
                // when the queue runs out.
                playing = false;
                playNextGift();
                LogUtils2.warn("gift model error");
            }
        }
    }

    /**
     * For sourceType 1 the icon comes from the model's gift, falling back to the cached gift with
     * the same id when that icon is empty; for other types it is the model's gift icon, or an
     * empty string when there is no gift. The model's luckyBoxInfo is dereferenced without a
     * check.
     */
    private void showLuckyBoxGift(GiftPlayModel model) {
        LuckyBoxInfo luckyBoxInfo = model.luckyBoxInfo;
        String icon = "";
        if (luckyBoxInfo.getSourceType() == 1) {
            GiftInfoModel gift = model.gift;
            if (gift != null) {
                if (TextUtils.isEmpty(gift.icon)) {
                    gift = LiveGiftCache.findGiftById(gift.gift_id);
                    if (gift != null) {
                        icon = gift.icon;
                    }
                } else {
                    icon = gift.icon;
                }
            }

        } else {
            if (model.gift != null) {
                icon = model.gift.icon;
            } else {
                icon = "";
            }

        }
        boxPlayView.playGift(luckyBoxInfo.getBoxId(), icon);

    }

    /**
     * Fills sender name and avatar, then the receiver: the all-seat-guests case shows a fixed
     * avatar, its own background and the lowercased label; with no receiver outside that case the
     * whole banner is hidden, even though showSendInfo has just made it visible.
     */
    private void setPathGiftUserInfo(GiftPlayModel giftPlayModel) {
        if (giftPlayModel != null) {
            if (giftPlayModel.fromUser != null) {
                fromNameText.setText(giftPlayModel.fromUser.stageName);
                ImageLoader.loadBitmap(fromAvatar, giftPlayModel.fromUser.avatar);
            }
            // The default background is set first and replaced only in the all-seat case.
            userInfoLayout.setBackground(ResourceUtils.getDrawable(R.drawable.icon_send_to_gift_background));

            if (giftPlayModel.isAllSeatGuests) {
                toAvatar.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_all_seat_guests));
                userInfoLayout.setBackground(ResourceUtils.getDrawable(R.drawable.icon_send_to_all_gift_bg));
                toNameText.setText(ResourceUtils.getString(R.string.party_all_seat_guests).toLowerCase());
            } else {
                if (giftPlayModel.toUser != null) {
                    toNameText.setText(giftPlayModel.toUser.stageName);
                    ImageLoader.loadBitmap(toAvatar, giftPlayModel.toUser.avatar);
                } else {
                    if (sendInfoLayout != null) {
                        sendInfoLayout.setVisibility(View.GONE);
                    }
                }
            }

        }
    }


    /**
     * Parses the SVGA file through SvgaLoader and starts the animation on completion; an
     * OutOfMemoryError, any other exception, or a parse error each call svgaCallback.onFinished so
     * the queue moves on. After an OutOfMemoryError a garbage collection is requested first.
     */
    private void loadSvga(String fileName) {
        SvgaLoader.INSTANCE.parseFile(fileName, new com.opensource.svgaplayer.SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(com.opensource.svgaplayer.SVGAVideoEntity svgaVideoEntity) {

                try {
                    com.opensource.svgaplayer.SVGADrawable drawable = new com.opensource.svgaplayer.SVGADrawable(svgaVideoEntity);
                    svgaImage.setImageDrawable(drawable);
                    svgaImage.startAnimation();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                    if (svgaCallback != null) {
                        svgaCallback.onFinished();
                    }
                } catch (Exception e) {
                    if (svgaCallback != null) {
                        svgaCallback.onFinished();
                    }
                }

            }

            @Override
            public void onError() {
                if (svgaCallback != null) {
                    svgaCallback.onFinished();
                }
            }
        });
    }


    /**
     * 显示SVGA大礼物动画
     */
    public boolean addGift(GiftPlayModel model) {
        // Returns false without queuing when the SVGA view is missing; otherwise queues and starts
        // playback only if nothing is playing, since a running gift pulls the next one when it
        // finishes.
        if (svgaImage == null) {
            return false;
        }

        enqueueGift(model);

        if (!playing) {
            playNextGift();
        }
        return true;
    }


    /**
     * Hides the banner when asked to or when no model is given; otherwise shows it and fills in
     * the users.
     */
    void showSendInfo(boolean isToShow, GiftPlayModel giftPlayModel) {
        if (!isToShow || giftPlayModel == null) {
            if (sendInfoLayout != null) {
                sendInfoLayout.setVisibility(View.GONE);
            }

        } else {
            if (sendInfoLayout != null) {
                sendInfoLayout.setVisibility(View.VISIBLE);
            }
            setPathGiftUserInfo(giftPlayModel);
        }
    }

    public void clearQueue() {
        if (pendingGifts != null) {
            pendingGifts.clear();
        }
    }

    /**
     * The current user's gift is put at the head by copying the queue, clearing it and re-adding:
     * queue [A, B] plus own gift S becomes [S, A, B], and a later own gift T gives [T, S, A, B],
     * so the newest own gift plays first. Another user's gift is appended, but when the queue
     * already holds more than 30 the oldest gift from someone else is removed first, so such
     * arrivals keep it at 31 unless own gifts push it past that. Every model needs a non-null
     * fromUser.
     */
    private void enqueueGift(GiftPlayModel model) {
        if (TextUtils.equals(UserManager2.INSTANCE.getCurrentUserId(), model.fromUser.userID)) { //自己的礼物优先播放
            List<GiftPlayModel> tempGifts = new ArrayList<>(pendingGifts);
            pendingGifts.clear();
            pendingGifts.offer(model);
            pendingGifts.addAll(tempGifts);
        } else {
            if (pendingGifts.size() > 30) { //移除一个最开始的礼物
                String selfId = UserManager2.INSTANCE.getCurrentUserId();
                for (GiftPlayModel queued : pendingGifts) {
                    if (!TextUtils.equals(selfId, queued.fromUser.userID)) {
                        pendingGifts.remove(queued);
                        break;
                    }
                }
            }
            pendingGifts.offer(model);

        }

    }

    /**
     * Shared completion handler for the SVGA view, the box view and loadSvga failures; once
     * playback has started, onFinished is what advances the queue.
     */
    private com.opensource.svgaplayer.SVGACallback svgaCallback = new com.opensource.svgaplayer.SVGACallback() {
        @Override
        public void onStep(int frame, double percentage) {
        }

        @Override
        public void onFinished() {
            LogUtils2.debug(TAG, "alex===mSvgaCallback:onFinished");
            showSendInfo(false, null);
            playing = false;
            playNextGift();
        }

        @Override
        public void onRepeat() {
            LogUtils2.debug(TAG, "alex===mSvgaCallback:onRepeat");
        }
    };

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
