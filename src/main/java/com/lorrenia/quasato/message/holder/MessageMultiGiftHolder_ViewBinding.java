/*
 * ButterKnife binding that chains through the multi-image binding, which binds the base views,
 * root and image grid. It then finds gift_container as a MessageGiftGridLayout for
 * messageGiftContainer and throws if it is missing or of another type.
 */
package com.lorrenia.quasato.message.holder;

import android.view.View;

import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.view.MessageGiftGridLayout;

public class MessageMultiGiftHolder_ViewBinding extends MessageMultiImageHolder_ViewBinding {

    private MessageMultiGiftHolder target;

    public MessageMultiGiftHolder_ViewBinding(MessageMultiGiftHolder target, View source) {
        super(target, source);
        this.target = target;

        target.messageGiftContainer = Utils.findRequiredViewAsType(source, R.id.gift_container, "field 'messageGiftContainer'", MessageGiftGridLayout.class);
    }
}
