/*
 * Holds one row of the chat table. Every field is a boxed type, so an unset value stays null
 * instead of becoming 0 or false. Each getter and setter pair only reads or writes its field, with
 * no checks. The empty constructor is for filling the row through setters. The full constructor
 * takes all twelve fields in their declaration order.
 */
package com.lorrenia.quasato;

/**
 * A chat request message kept on the device (table of ChatEntityDao).
 */
public class ChatEntity {
    /**
     * Null until the row is stored or a caller sets it.
     */
    private Long id;
    private String ownerId;
    private Boolean isSender;
    private String senderId;
    private String targetId;
    private Boolean targetSilent;
    private String message;
    private Long time;
    private String type;
    private Boolean isRead;
    private Boolean isShowed;
    private String key;

    public ChatEntity() {
    }

    /**
     * Arguments follow the field order exactly; any of them may be null.
     */
    public ChatEntity(Long id, String ownerId, Boolean isSender, String senderId, String targetId, Boolean targetSilent, String message, Long time, String type, Boolean isRead, Boolean isShowed, String key) {
        this.id = id;
        this.ownerId = ownerId;
        this.isSender = isSender;
        this.senderId = senderId;
        this.targetId = targetId;
        this.targetSilent = targetSilent;
        this.message = message;
        this.time = time;
        this.type = type;
        this.isRead = isRead;
        this.isShowed = isShowed;
        this.key = key;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * A caller that unboxes this or any other Boolean getter into a boolean gets a
     * NullPointerException while the field is unset.
     */
    public Boolean getIsSender() {
        return isSender;
    }

    public void setIsSender(Boolean isSender) {
        this.isSender = isSender;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Boolean getTargetSilent() {
        return targetSilent;
    }

    public void setTargetSilent(Boolean targetSilent) {
        this.targetSilent = targetSilent;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A Long that stays null when unset; unboxing it to long on a null value throws.
     */
    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Boolean getIsShowed() {
        return isShowed;
    }

    public void setIsShowed(Boolean isShowed) {
        this.isShowed = isShowed;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
