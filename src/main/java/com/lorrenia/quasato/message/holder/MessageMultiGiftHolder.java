package com.lorrenia.quasato.message.holder;

import android.view.View;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.view.MessageGiftGridLayout;

import butterknife.BindView;

/**
 * A notification of gifts sent to several recordings: their covers and the gifts.
 */
public class MessageMultiGiftHolder extends MessageMultiImageHolder {
    @BindView(R.id.gift_container)
    public MessageGiftGridLayout messageGiftContainer;

    public MessageMultiGiftHolder(View itemView) {
        super(itemView);
    }
}
