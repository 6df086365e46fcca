package com.lorrenia.live.module.gift.view.listener;

import com.lorrenia.live.model.GiftPlayModel;

/**
 * Taps on a playing gift: on the sender's avatar, or on the gift itself.
 */
public interface GiftPlayViewClickListener {
    void openSenderProfile(GiftPlayModel model);

    void showGiftOnSelector(GiftPlayModel model);
}
