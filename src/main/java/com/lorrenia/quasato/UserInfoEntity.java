/*
 * Plain holder for one chat user's details kept on the device: a numeric key, the chat id, avatar,
 * stage name, signature, a verified flag and a VIP level. The seven-argument constructor sets them
 * all in that order.
 */
package com.lorrenia.quasato;

/**
 * A chat user's name, avatar and badges kept on the device (table of UserInfoEntityDao).
 */
public class UserInfoEntity {
    /**
     * Primitive long, so a fresh object has id 0 rather than null.
     */
    private long id;
    private String imId;
    private String avatar;
    private String stageName;
    private String signature;
    /**
     * Read through isVerified() and written through setIsVerified(), so the two accessors don't
     * follow one name pattern.
     */
    private boolean isVerified;
    /**
     * Starts at 0 when built by the empty constructor; no range is checked here.
     */
    private int vipLevel;

    public UserInfoEntity() {
    }

    public UserInfoEntity(long id, String imId, String avatar, String stageName, String signature, boolean isVerified, int vipLevel) {
        this.id = id;
        this.imId = imId;
        this.avatar = avatar;
        this.stageName = stageName;
        this.signature = signature;
        this.isVerified = isVerified;
        this.vipLevel = vipLevel;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
}
