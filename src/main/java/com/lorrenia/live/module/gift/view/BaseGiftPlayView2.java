package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.module.gift.view.listener.GiftPlayViewClickListener;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The area where gift banners play: one container for a chain of banners (history), or two
 * stacked slots (realtime); gifts that find no free place wait in the queue. Subclasses make the
 * banner views.
 */
public abstract class BaseGiftPlayView2 extends LinearLayout {
    /** The gifts waiting to play; pendingModels is the same queue. */
    protected final Queue<GiftPlayModel> queue = new ConcurrentLinkedQueue<>();
    protected final Queue<GiftPlayModel> pendingModels = queue;

    protected RelativeLayout containerLayout;
    protected RelativeLayout firstContainer;
    protected RelativeLayout secondContainer;

    protected RelativeLayout.LayoutParams layoutParams;
    protected RelativeLayout.LayoutParams animLayoutParams;

    protected GiftPlayViewClickListener clickListener;
    protected GiftPlayViewClickListener viewListener;

    public BaseGiftPlayView2(Context context) {
        this(context, null);
    }

    public BaseGiftPlayView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGiftPlayView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseGiftPlayView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setClipChildren(false);
        setClipToPadding(false);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        animLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstContainer = newContainer();
        secondContainer = newContainer();
        // The history chain plays in the first slot.
        containerLayout = firstContainer;
        addView(firstContainer);
        addView(secondContainer);
    }

    private RelativeLayout newContainer() {
        RelativeLayout container = new RelativeLayout(getContext());
        container.setClipChildren(false);
        container.setClipToPadding(false);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    /** Makes the banner of a lucky-box gift, or null to show it as a plain gift. */
    protected BaseGiftPlayView createBoxView(GiftPlayModel model) {
        return null;
    }

    protected BaseGiftPlayView createGiftView(GiftPlayModel model) {
        return null;
    }

    protected BaseGiftPlayView createFirstView(GiftPlayModel item) {
        return null;
    }

    protected BaseGiftPlayView createSecondView(GiftPlayModel item) {
        return null;
    }

    /** Plays the gift in the container, replacing what it shows. */
    protected void showGift(GiftPlayModel model) {
        if (model == null) {
            return;
        }
        BaseGiftPlayView view = model.isFromLuckyBox() ? createBoxView(model) : null;
        if (view == null) {
            view = createGiftView(model);
        }
        show(containerLayout, view);
    }

    protected void showFirstGift(GiftPlayModel item) {
        show(firstContainer, createFirstView(item));
    }

    protected void showSecondGift(GiftPlayModel item) {
        show(secondContainer, createSecondView(item));
    }

    private void show(RelativeLayout container, BaseGiftPlayView view) {
        if (view == null) {
            return;
        }
        container.removeAllViews();
        container.addView(view);
        // The banner starts its show animation from its content.
        view.refreshContent();
    }

    /** The next waiting gift, taken off the queue, or null. */
    protected GiftPlayModel getNextGiftModel() {
        return queue.poll();
    }

    public void setGiftClickListener(GiftPlayViewClickListener listener) {
        clickListener = listener;
        viewListener = listener;
    }

    public void clearQueue() {
        queue.clear();
    }
}
