/*
 * ButterKnife binding that chains through the image binding, which binds the base views and cover
 * image. It then finds gift_container as a MessageGiftGridLayout for messageGiftContainer and
 * throws if it is missing or of another type.
 */
package com.lorrenia.quasato.message.holder;

import android.view.View;

import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.view.MessageGiftGridLayout;

public class MessageSingleGiftHolder_ViewBinding extends MessageImageHolder_ViewBinding {

    private MessageSingleGiftHolder target;

    public MessageSingleGiftHolder_ViewBinding(MessageSingleGiftHolder target, View source) {
        super(target, source);
        this.target = target;

        target.messageGiftContainer = Utils.findRequiredViewAsType(source, R.id.gift_container, "field 'messageGiftContainer'", MessageGiftGridLayout.class);
    }
}
