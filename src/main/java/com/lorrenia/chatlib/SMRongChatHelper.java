package com.lorrenia.chatlib;

/**
 * The chat service's entry point under the name ChatProvider and the inbox use for it; ChatManager
 * does the work.
 */
public final class SMRongChatHelper {

    private SMRongChatHelper() {
    }

    public static ChatManager getInstance() {
        return ChatManager.getInstance();
    }
}
