/*
 * Root of the ButterKnife binding chain for the message holders. The constructor looks up the
 * avatar and content views as required fields. unbind clears them and drops the target. Subclass
 * bindings call this constructor first and then bind their own views.
 */
package com.lorrenia.quasato.message.holder;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;

public class MessageEmptyHolder_ViewBinding implements Unbinder {

    private MessageEmptyHolder target;

    public MessageEmptyHolder_ViewBinding(MessageEmptyHolder target, View source) {
        this.target = target;

        target.avatarImg = Utils.findRequiredViewAsType(source, R.id.item_message_avatar, "field 'avatarImg'", CircleImageView.class);
        target.contentTxt = Utils.findRequiredViewAsType(source, R.id.item_message_content, "field 'contentTxt'", TextView.class);
    }

    /**
     * CallSuper requires any override to call this, so the base fields are always cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        MessageEmptyHolder target = this.target;
        // unbind works once; a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarImg = null;
        target.contentTxt = null;
    }
}
