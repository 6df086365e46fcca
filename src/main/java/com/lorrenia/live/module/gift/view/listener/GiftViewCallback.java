package com.lorrenia.live.module.gift.view.listener;

import android.view.View;

import com.lorrenia.live.model.GiftInfoModel;

/**
 * What the gift panel asks of whoever sends its gifts.
 */
public interface GiftViewCallback {
    /** Returns false to refuse the selection. */
    boolean onGiftSelected(View view, GiftInfoModel giftInfoModel, int selectedCount);

    void sendPropsGift(GiftInfoModel model);

    void sendLuckyBox(GiftInfoModel model);

    void sendPendingGifts();

    void refreshRichCount();

    void onGoldChanged(long newGold);

    void setAllSeatMode(boolean isAllSeatGuests);

    void onRechargeClick();

    void onNobleClick();

    void onShopClick(String url);

    void onPanelShown();

    void onPanelHidden();
}
