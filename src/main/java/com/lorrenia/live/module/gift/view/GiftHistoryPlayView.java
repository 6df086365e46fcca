/*
 * Shows history gifts one at a time from the base class's pendingModels queue. Each
 * GiftHistoryView, when its action callback fires, pulls and shows the next model unless the view
 * is paused, so the queue drains as a chain. pause only stops that chain after the current gift;
 * resume and enqueueModels restart it when the container is empty and models are waiting.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrenia.live.model.GiftPlayModel;

import java.util.List;

/**
 * 历史礼物显示区域
 */
public class GiftHistoryPlayView extends BaseGiftPlayView2 {
    private boolean paused = false;

    public GiftHistoryPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiftHistoryPlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GiftHistoryPlayView(Context context) {
        this(context, null);
    }

    public GiftHistoryPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected BaseGiftPlayView createBoxView(GiftPlayModel model) {
        return null;
    }

    @Override
    protected BaseGiftPlayView createGiftView(GiftPlayModel model) {
        //每次显示一个礼物，显示完之后检查队列，如果还有，就继续显示
        BaseGiftPlayView giftAnimView = createAnimView(model);
        giftAnimView.setCallback(new GiftActionCallback() {
            @Override
            public void onAction() {
                // While paused the chain stops here; resume restarts it only if the container has
                // no child by then.
                if (!paused) {
                    GiftPlayModel nextModel = getNextGiftModel();
                    if (nextModel != null) {
                        showGift(nextModel);
                    }
                }
            }
        });
        return giftAnimView;
    }

    private BaseGiftPlayView createAnimView(GiftPlayModel model) {
        BaseGiftPlayView giftAnimView = new GiftHistoryView(getContext());
        giftAnimView.setPlayModel(model);
        giftAnimView.setLayoutParams(layoutParams);
        giftAnimView.setClickListener(clickListener);
        return giftAnimView;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // Only an empty container restarts the chain; with a child present, no new gift is started
        // here.
        if (containerLayout.getChildCount() == 0 && !pendingModels.isEmpty()) {
            showGift(getNextGiftModel());
        }
    }

    public void enqueueModels(List<GiftPlayModel> models) {

        for (GiftPlayModel model: models) {
            pendingModels.offer(model);
        }

        // All models are queued first; display starts only when not paused and nothing is on
        // screen, otherwise the running chain or a later resume picks them up.
        if (!paused && containerLayout.getChildCount() == 0 && !pendingModels.isEmpty()) {
            showGift(getNextGiftModel());
        }
    }
}
