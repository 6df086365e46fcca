/*
 * Plain record holding a nullable Long id, five int settings, an int latencyTime and two flags,
 * with getters, setters and a toString over all nine fields. DaoSession pairs it with
 * LatencyDBEntityDao. There is no validation or derived value; every setter stores its argument as
 * given.
 */
package com.lorrenia.quasato;

public class LatencyDBEntity {

    /**
     * Boxed so it can stay null until set; the seven-argument and no-argument constructors leave
     * it null.
     */
    private Long id;
    private int adaptationType;
    private int samplerate;
    private int channelCount;
    private int streamType;
    private int infoFrom;
    private int latencyTime;
    private boolean isHeadPhonePlug;
    private boolean isNeedUpload;

    /**
     * Leaves id null and latencyTime 0, so the time must be filled in later through
     * setLatencyTime.
     */
    public LatencyDBEntity(int adaptationType, int samplerate, int channelCount, int streamType, int infoFrom, boolean isHeadPhonePlug, boolean isNeedUpload) {
        this.adaptationType = adaptationType;
        this.samplerate = samplerate;
        this.channelCount = channelCount;
        this.streamType = streamType;
        this.infoFrom = infoFrom;
        this.isHeadPhonePlug = isHeadPhonePlug;
        this.isNeedUpload = isNeedUpload;
    }

    /**
     * Sets all nine fields, including id and latencyTime.
     */
    public LatencyDBEntity(Long id, int adaptationType, int samplerate, int channelCount, int streamType, int infoFrom, int latencyTime, boolean isHeadPhonePlug, boolean isNeedUpload) {
        this.id = id;
        this.adaptationType = adaptationType;
        this.samplerate = samplerate;
        this.channelCount = channelCount;
        this.streamType = streamType;
        this.infoFrom = infoFrom;
        this.latencyTime = latencyTime;
        this.isHeadPhonePlug = isHeadPhonePlug;
        this.isNeedUpload = isNeedUpload;
    }

    /**
     * Leaves every int at 0, both flags false and id null.
     */
    public LatencyDBEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getInfoFrom() {
        return infoFrom;
    }

    public int getLatencyTime() {
        return latencyTime;
    }

    public void setLatencyTime(int latencyTime) {
        this.latencyTime = latencyTime;
    }

    public boolean isHeadPhonePlug() {
        return isHeadPhonePlug;
    }

    public boolean isNeedUpload() {
        return this.isNeedUpload;
    }

    public void setNeedUpload(boolean isNeedUpload) {
        this.isNeedUpload = isNeedUpload;
    }

    public int getAdaptationType() {
        return this.adaptationType;
    }

    @Override
    public String toString() {
        // An unset id prints as null; for example, a no-argument instance gives
        // "LatencyDBEntity{id=null, adaptationType=0, ..." with every later int at 0 and both
        // flags false.
        return "LatencyDBEntity{" +
                "id=" + id +
                ", adaptationType=" + adaptationType +
                ", samplerate=" + samplerate +
                ", channelCount=" + channelCount +
                ", streamType=" + streamType +
                ", infoFrom=" + infoFrom +
                ", latencyTime=" + latencyTime +
                ", isHeadPhonePlug=" + isHeadPhonePlug +
                ", isNeedUpload=" + isNeedUpload +
                '}';
    }

    public void setAdaptationType(int adaptationType) {
        this.adaptationType = adaptationType;
    }

    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setInfoFrom(int infoFrom) {
        this.infoFrom = infoFrom;
    }

    public void setHeadPhonePlug(boolean isHeadPhonePlug) {
        this.isHeadPhonePlug = isHeadPhonePlug;
    }
}
