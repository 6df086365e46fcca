/*
 * Holds two integer latency values, one for when headphones are plugged in and one for when they
 * are not, plus a last-update timestamp. Both latencies start at 0 and are changed only through
 * the plain setters.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;

public class LatencyInfo {

    // 耳机延时
    private int latencyPlug = 0;
    // 非耳机延时
    private int latencyDefault = 0;
    //更新时间
    private long lastUpdateTime;

    public int getLatencyPlug() {
        return latencyPlug;
    }

    public void setLatencyPlug(int latencyPlug) {
        this.latencyPlug = latencyPlug;
    }

    public int getLatencyDefault() {
        return latencyDefault;
    }

    public void setLatencyDefault(int latencyDefault) {
        this.latencyDefault = latencyDefault;
    }


    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public String toString() {
        return "LatencyInfo{" +
                "latencyPlug=" + latencyPlug +
                ", latencyDefault=" + latencyDefault +
                ", lastUpdateTime=" + lastUpdateTime +
                '}';
    }

    public LatencyInfo() {
    }

    /**
     * Reads the fields in a fixed order: plug latency as an int, default latency as an int, then
     * update time as a long. The parcel must have been written in that same order, or the values
     * land in the wrong fields.
     */
    protected LatencyInfo(Parcel in) {
        latencyPlug = in.readInt();
        latencyDefault = in.readInt();
        lastUpdateTime = in.readLong();
    }

}
