package com.lorrenia.live.module.gift.view.listener;

import android.view.View;

import com.lorrenia.live.model.GiftInfoModel;

/**
 * A gift tapped in a page of the panel, with the item view it was tapped on.
 */
public interface GiftItemSelectListener {
    void onGiftSelected(View view, GiftInfoModel model);
}
