package com.lorrenia.live.module.gift.view.listener;

import android.view.View;

import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.network.model.response.GiftBackpackResponse;

/**
 * What a page of the gift panel reports to the panel that holds it.
 */
public interface GiftContentCallback {
    void onGiftSelected(View clickedView, GiftInfoModel info, int pageIndex);

    void onRichCountChanged(long richCount);

    void onBackpackLoaded(GiftBackpackResponse response);
}
