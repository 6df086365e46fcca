/*
 * ButterKnife binding for MessageAggregationGiftHolder. The superclass binds the button and base
 * message views first. The gift_container view is then looked up and cast to
 * MessageGiftGridLayout, and a missing or mistyped view throws at bind time.
 */
package com.lorrenia.quasato.message.holder;

import android.view.View;

import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.view.MessageGiftGridLayout;

public class MessageAggregationGiftHolder_ViewBinding extends MessageButtonHolder_ViewBinding {

  private MessageAggregationGiftHolder target;

  public MessageAggregationGiftHolder_ViewBinding(MessageAggregationGiftHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.messageGiftGridLayout = Utils.findRequiredViewAsType(source, R.id.gift_container, "field 'messageGiftGridLayout'", MessageGiftGridLayout.class);
  }
}
