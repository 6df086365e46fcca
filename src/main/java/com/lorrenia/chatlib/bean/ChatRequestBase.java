package com.lorrenia.chatlib.bean;

/**
 * Base of the rows of the chat request list (private chat requests and group invites): each row
 * keeps the id of its stored entity, its target and type, and can be marked read or have its
 * avatar and name refreshed.
 */
public abstract class ChatRequestBase {

    public abstract long getEntityId();

    public abstract void setIsRequestRead(boolean isRequestRead);

    public abstract String getRequestTargetId();

    public abstract String getRequestType();

    public abstract void updateAvatar(String avatarUrl);

    public abstract void updateName(String name);
}
