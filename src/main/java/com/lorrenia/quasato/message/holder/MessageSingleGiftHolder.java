package com.lorrenia.quasato.message.holder;

import android.view.View;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.view.MessageGiftGridLayout;

import butterknife.BindView;

/**
 * A notification of gifts sent to one recording: its cover and the gifts.
 */
public class MessageSingleGiftHolder extends MessageImageHolder {
    @BindView(R.id.gift_container)
    public MessageGiftGridLayout messageGiftContainer;

    public MessageSingleGiftHolder(View itemView) {
        super(itemView);
    }
}
