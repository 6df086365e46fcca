package com.lorrenia.quasato.message.holder;

import android.view.View;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.view.MessageGiftGridLayout;

import butterknife.BindView;

/**
 * A notification of the gifts the user received, with a reply button and the gifts.
 */
public class MessageAggregationGiftHolder extends MessageButtonHolder {
    @BindView(R.id.gift_container)
    public MessageGiftGridLayout messageGiftGridLayout;

    public MessageAggregationGiftHolder(View itemView) {
        super(itemView);
    }
}
