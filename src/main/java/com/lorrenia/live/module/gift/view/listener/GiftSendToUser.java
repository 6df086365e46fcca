package com.lorrenia.live.module.gift.view.listener;

import com.lorrenia.quasato.user.model.BaseUserModel;

/**
 * Who the gift panel sends to: one receiver, or everyone present.
 */
public interface GiftSendToUser {
    BaseUserModel getReceiver();

    boolean isSendToAll();
}
