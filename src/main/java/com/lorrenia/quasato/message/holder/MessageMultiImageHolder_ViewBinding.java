/*
 * ButterKnife binding that lets the superclass bind the avatar and content views first. It then
 * finds the root RelativeLayout and the gl_container image grid on the holder. Both lookups are
 * required, so a layout missing either id or holding another type throws at bind time.
 */
package com.lorrenia.quasato.message.holder;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.view.MessageImageGridLayout;

public class MessageMultiImageHolder_ViewBinding extends MessageEmptyHolder_ViewBinding {

    private MessageMultiImageHolder target;

    public MessageMultiImageHolder_ViewBinding(MessageMultiImageHolder target, View source) {
        super(target, source);
        this.target = target;

        target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", RelativeLayout.class);
        target.mImageGridLayout = Utils.findRequiredViewAsType(source, R.id.gl_container, "field 'mImageGridLayout'", MessageImageGridLayout.class);
    }
}
