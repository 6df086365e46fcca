/*
 * Stand-in for Xiaomi MiPush 3.x (com.xiaomi.mipush.sdk.MiPushMessage): a pushed message.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

/**
 * Stores a pushed message's id, content, title, description and extra map as plain fields, each
 * with a getter and setter.
 */
public class MiPushMessage implements Serializable {
    private String messageId;
    private String content;
    private String title;
    private String description;
    private Map<String, String> extra;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
