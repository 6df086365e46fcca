/*
 * Fans out the panel's show, hide and gift-pick events to the registered page listeners, calling
 * them in the order they were added. release empties the list, and later events reach no one.
 */
package com.lorrenia.live.module.gift.download;

import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.module.gift.view.listener.GiftViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the panel's show, hide and pick events on to each of its pages.
 */
public class GiftViewController {
    private final List<GiftViewListener> listeners = new ArrayList<>();

    public void addListener(GiftViewListener listener) {
        // A null listener, or one already registered (as judged by equals), is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void onShow() {
        // Looping over a copy lets a listener add listeners or call release during the callback
        // without breaking the loop.
        for (GiftViewListener listener : new ArrayList<>(listeners)) {
            listener.onShow();
        }
    }

    public void onHide() {
        for (GiftViewListener listener : new ArrayList<>(listeners)) {
            listener.onHide();
        }
    }

    public void selectGift(GiftInfoModel model) {
        for (GiftViewListener listener : new ArrayList<>(listeners)) {
            listener.pickGift(model);
        }
    }

    public void release() {
        listeners.clear();
    }
}
