/*
 * ButterKnife binding that lets the superclass bind the avatar and content first. It then finds
 * item_message_text_view as a TextView for tvButton and throws if it is missing.
 */
package com.lorrenia.quasato.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class MessageButtonHolder_ViewBinding extends MessageEmptyHolder_ViewBinding {

    private MessageButtonHolder target;

    public MessageButtonHolder_ViewBinding(MessageButtonHolder target, View source) {
        super(target, source);
        this.target = target;

        target.tvButton = Utils.findRequiredViewAsType(source, R.id.item_message_text_view, "field 'tvButton'", TextView.class);
    }
}
