package com.lorrenia.recorderinterfacelib.bean;

import com.lorrenia.framework.utils.JsonUtils;

/**
 * What the publish log events of one recording carry, kept as JSON on the recording
 * (Recording.uploadLog): the page and source the publish started from, when the current attempt
 * started (seconds) and how many times it was published.
 */
public class LogUploadRecordEntity {
    private String page;
    private String source;
    private long startTime;
    private int publishCount;

    /**
     * @return the entity, or null for empty or unreadable JSON
     */
    public static LogUploadRecordEntity fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return JsonUtils.fromJson(json, LogUploadRecordEntity.class);
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getPublishCount() {
        return publishCount;
    }

    public void increasePublishCount() {
        publishCount++;
    }
}
