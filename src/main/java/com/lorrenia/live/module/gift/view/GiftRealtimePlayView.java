/*
 * Shows incoming gift animations in two slots and queues what cannot be shown yet. playGift routes
 * each gift: the current user's gifts go only to the first slot, and others go to whichever slot
 * is free. If a slot is already showing a gift from the same sender with the same gift id and
 * count, that slot's layout is re-initialised instead of using a new slot. When both slots hold
 * other gifts, the new gift is merged into a matching queued entry or appended to the queue. Each
 * slot's callback pulls the next queued model, and the listener is notified once a slot finds the
 * queue empty while the other slot is idle.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.quasato.user.UserManager;

import java.util.Iterator;

/**
 * 实时礼物动画：两个播放位，其余礼物进入队列
 */
public class GiftRealtimePlayView extends BaseGiftPlayView2 {

    /**
     * Reassigned each time createFirstView or createSecondView runs, and read back when a new gift
     * is matched against what each slot shows.
     */
    private GiftRealtimeView firstAnimView, secondAnimView;
    /**
     * Set by either show method, and recomputed from the other slot's flag when a slot's callback
     * finds the queue empty.
     */
    private boolean playing = false;
    /**
     * Set by the show methods and by reuse of a matching slot, and cleared in the slot callbacks.
     */
    private boolean firstShowing = false, secondShowing = false;
    private GiftPlayListener playListener;

    public GiftRealtimePlayView(Context context) {
        this(context, null);
    }

    public GiftRealtimePlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftRealtimePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiftRealtimePlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void showFirstGift(GiftPlayModel item) {
        playing = true;
        firstShowing = true;
        super.showFirstGift(item);
    }

    @Override
    protected void showSecondGift(GiftPlayModel item) {
        playing = true;
        secondShowing = true;
        super.showSecondGift(item);
    }

    @Override
    protected BaseGiftPlayView createFirstView(GiftPlayModel item) {
        // Because the field is replaced here, later matching reads the model of the most recently
        // created first-slot view.
        firstAnimView = createAnimView(item);
        firstAnimView.backgroundImage.setBackground(ResourceUtils.getDrawable(R.drawable.live_bg_little_gift_first));
        firstAnimView.setCallback(new GiftActionCallback() {

            @Override
            public void onAction() {
                // The first slot sends the next gift back through playGift, so the sender and
                // match checks are applied to it again.
                GiftPlayModel nextModel = getNextGiftModel();
                if (nextModel != null) {
                    firstShowing = false;
                    playGift(nextModel);
                } else {
                    // This runs when a slot finds the queue empty. The flag is cleared only once
                    // the other slot is idle too.
                    firstShowing = false;
                    // For example, if the first slot empties while secondShowing is true, playing
                    // stays true and onFinished waits for the second slot's callback.
                    playing = secondShowing;
                    if (!playing && playListener != null) {
                        playListener.onFinished();
                    }
                }
            }
        });
        return firstAnimView;
    }

    @Override
    protected BaseGiftPlayView createSecondView(GiftPlayModel item) {
        secondAnimView = createAnimView(item);
        secondAnimView.backgroundImage.setBackground(ResourceUtils.getDrawable(R.drawable.live_bg_little_gift_second));
        secondAnimView.setCallback(new GiftActionCallback() {

            @Override
            public void onAction() {
                GiftPlayModel nextModel = getNextGiftModel();
                if (nextModel != null) {
                    // Here the next queued gift goes straight into the second slot without the
                    // routing in playGift.
                    showSecondGift(nextModel);
                } else {
                    secondShowing = false;
                    playing = firstShowing;
                    if (!playing && playListener != null) {
                        playListener.onFinished();
                    }
                }
            }
        });
        return secondAnimView;
    }

    private GiftRealtimeView createAnimView(GiftPlayModel item) {
        GiftRealtimeView gpv = new GiftRealtimeView(getContext());
        gpv.setPlayModel(item);
        gpv.setLayoutParams(animLayoutParams);
        // Clipping is turned off on both the children and the padding, so the animation can draw
        // past the view's bounds.
        gpv.setClipChildren(false);
        gpv.setClipToPadding(false);
        gpv.setClickListener(viewListener);
        return gpv;
    }

    public void playGift(GiftPlayModel itemModel) {
        // Gifts without a sender are dropped, since both routing branches compare sender ids.
        if (itemModel == null || itemModel.fromUser == null)
            return;
        // 自己送的礼物只在第一个播放位展示
        if (TextUtils.equals(UserManager.INSTANCE.getCurrentUserId(), itemModel.fromUser.userID)) {
            playInFirstView(itemModel);
        } else {
            playInAnyView(itemModel);
        }
    }

    private void playInFirstView(GiftPlayModel model) {
        if (model != null) {
            // An empty container means the first slot shows nothing, so the gift is shown
            // directly.
            if (firstContainer.getChildCount() == 0) {
                showFirstGift(model);
            } else {
                GiftPlayModel giftOld = firstAnimView.getGiftPlayModel();
                GiftPlayModel giftNew = model;
                // A matching gift re-initialises the running view instead of replacing it.
                if (isSameSender(giftOld, giftNew) && isSameGift(giftOld, giftNew)) {
                    firstAnimView.initLayout();
                    firstShowing = true;
                } else {
                    firstAnimView.inflateLayout();
                    showFirstGift(giftNew);
                }
            }
        }
    }

    private void playInAnyView(GiftPlayModel giftNew) {
        if (giftNew != null) {
            GiftPlayModel giftOld1 = null, giftOld2 = null;
            boolean isMatch;
            if (firstContainer.getChildCount() != 0) {
                giftOld1 = firstAnimView.getGiftPlayModel();
            }
            if (secondContainer.getChildCount() != 0) {
                giftOld2 = secondAnimView.getGiftPlayModel();
            }
            // With exactly one slot occupied, a match reuses that slot; otherwise the gift takes
            // the free slot.
            if (giftOld1 != null && giftOld2 == null) {
                isMatch = tryMatchAndReuse(giftOld1, giftNew, firstAnimView);
                if (!isMatch) {
                    showSecondGift(giftNew);
                }
            } else if (giftOld1 == null && giftOld2 != null) {
                isMatch = tryMatchAndReuse(giftOld2, giftNew, secondAnimView);
                if (!isMatch) {
                    showFirstGift(giftNew);
                }
            } else if (giftOld1 != null && giftOld2 != null) {
                // With both slots occupied, the first slot is tried and then the second, and the
                // gift is queued only when neither matches.
                isMatch = tryMatchAndReuse(giftOld1, giftNew, firstAnimView);
                if (!isMatch) {
                    isMatch = tryMatchAndReuse(giftOld2, giftNew, secondAnimView);
                    if (!isMatch) {
                        addToQueue(giftNew);
                    }
                }
            } else {
                // With neither slot occupied, the gift starts in the first slot.
                showFirstGift(giftNew);
            }
        }
    }

    /**
     * The slot flag to set is chosen by comparing the view reference with the two stored fields.
     */
    private boolean tryMatchAndReuse(GiftPlayModel giftOld, GiftPlayModel giftNew, GiftRealtimeView giftAnimView) {
        boolean isMatch = false;
        if (isSameSender(giftOld, giftNew) && isSameGift(giftOld, giftNew)) {
            isMatch = true;
            giftAnimView.initLayout();
            if (giftAnimView == firstAnimView) {
                firstShowing = true;
            } else {
                secondShowing = true;
            }
        }
        return isMatch;
    }

    private void addToQueue(GiftPlayModel giftNew) {
        boolean isCanCombo = false;
        // The search stops at the first queued entry with the same sender, id and count, and only
        // that entry is merged into.
        Iterator<GiftPlayModel> iterator = queue.iterator();
        while (iterator.hasNext()) {
            GiftPlayModel model = iterator.next();
            if (isSameSender(model, giftNew) && isSameGift(model, giftNew)) {
                isCanCombo = true;
                // Scales the seat-guest total to the new count. For example, a total of 6 at count
                // 2 becomes 6 / 2 * 3 = 9.
                if (giftNew.isAllSeatGuests) model.mAllSeatGuestcount = model.mAllSeatGuestcount / model.count * (model.count + 1);
                model.count++;
                break;
            }
        }
        if (!isCanCombo) {
            // The check runs before the offer. At 31 entries the oldest is polled and the new gift
            // is added, so the size stays at 31.
            if (queue.size() > 30) {
                queue.poll();
            }
            queue.offer(giftNew);
        }
    }

    public void clearQueue() {
        // Only pending gifts are removed; the slot flags and the slots on screen stay as they are.
        if (queue != null) {
            queue.clear();
        }
    }

    private boolean isSameSender(GiftPlayModel old, GiftPlayModel model) {
        // Returns false when either sender is missing, so such gifts never merge or reuse a slot.
        if (old != null && old.fromUser != null && model.fromUser != null)
            return TextUtils.equals(old.fromUser.userID, model.fromUser.userID);
        return false;
    }

    private boolean isSameGift(GiftPlayModel old, GiftPlayModel model) {
        // Count is part of the match, so the same gift id with a different count counts as a
        // different gift.
        return old.gift != null && model.gift != null && old.gift.gift_id == model.gift.gift_id && old.count == model.count;
    }

    public boolean isPlaying() {
        return playing;
    }

    public interface GiftPlayListener {
        void onFinished();
    }

    public void setGiftPlayListener(GiftPlayListener giftPlayListener) {
        this.playListener = giftPlayListener;
    }
}
