/*
 * ButterKnife binding that lets the superclass bind the base message views first. It then finds
 * item_message_cover as an ImageView for coverImg and throws at bind time if it is missing or of
 * another type.
 */
package com.lorrenia.quasato.message.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class MessageImageHolder_ViewBinding extends MessageEmptyHolder_ViewBinding {

    private MessageImageHolder target;

    public MessageImageHolder_ViewBinding(MessageImageHolder target, View source) {
        super(target, source);
        this.target = target;

        target.coverImg = Utils.findRequiredViewAsType(source, R.id.item_message_cover, "field 'coverImg'", ImageView.class);
    }
}
