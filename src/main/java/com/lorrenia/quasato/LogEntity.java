package com.lorrenia.quasato;

/**
 * An analytics event waiting to be uploaded: its JSON, when it was logged and the user it was
 * logged for (table of LogsDao).
 */
public class LogEntity {
    private Long id;
    private Long date;
    private String data;
    private String uid;

    public LogEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
