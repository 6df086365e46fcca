package com.lorrenia.quasato.message.holder;

import android.view.View;
import android.widget.ImageView;

import com.lorrenia.quasato.R;

import butterknife.BindView;

/**
 * A notification row with the cover of its recording on the right.
 */
public class MessageImageHolder extends MessageEmptyHolder {
    @BindView(R.id.item_message_cover)
    public ImageView coverImg;

    public MessageImageHolder(View itemView) {
        super(itemView);
    }
}
