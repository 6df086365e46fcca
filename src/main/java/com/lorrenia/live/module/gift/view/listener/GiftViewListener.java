package com.lorrenia.live.module.gift.view.listener;

import com.lorrenia.live.model.GiftInfoModel;

/**
 * What every page of the gift panel hears from the panel: shown, hidden, or asked to pick a gift.
 */
public interface GiftViewListener {
    void onShow();

    void onHide();

    void pickGift(GiftInfoModel model);
}
