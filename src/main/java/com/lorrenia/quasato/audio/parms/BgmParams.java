/*
 * Serializable holder for background-music mixing settings: the accompaniment and vocal sources,
 * the accompaniment's time window and loop range, track volumes and a latency. Only the
 * accompaniment source, the two volumes and the latency have setters. The other fields keep their
 * defaults of null, zero or false here and are read only through toString.
 */
package com.lorrenia.quasato.audio.parms;

import java.io.Serializable;

/**
 * Java serialization writes the two SMSourceParam fields too, which works because SMSourceParam is
 * itself Serializable.
 */
public class BgmParams implements Serializable {
    //视频伴奏信息
    private SMSourceParam accSourceParam;
    //用户原音信息
    private SMSourceParam vocalParam;
    /**
     * 音频数据在伴奏的开始位置（ms）
     */
    private long accStartTimeAtVocal;
    /**
     * 音频数据在伴奏中的结束位置（ms）
     */
    private long accEndTimeAtVocal;
    /**
     * 循环开始时间(ms)
     */
    private long accLoopStartTime;
    /**
     * 循环结束时间(ms)
     */
    private long accLoopEndTime;
    /**
     * 是否循环
     */
    private boolean isAccLooping;
    /**
     * 伴奏音量的大小值
     */
    private int accVolume;

    /**
     * 人声的音量大小值
     */
    private int vocalVolume;
    /**
     * 混音录音时伴奏的延时
     */
    private int hardwareLatency;

    public SMSourceParam getAccSourceParam() {
        return accSourceParam;
    }
    public void setAccSourceParam(SMSourceParam accSourceParam) {
        this.accSourceParam = accSourceParam;
    }

    public void setAccVolume(int accVolume) {
        this.accVolume = accVolume;
    }

    public void setVocalVolume(int vocalVolume) {
        this.vocalVolume = vocalVolume;
    }


    public void setHardwareLatency(int hardwareLatency) {
        this.hardwareLatency = hardwareLatency;
    }

    /**
     * Nested source params print through SMSourceParam.toString, so their paths and times appear
     * inline.
     */
    @Override
    public String toString() {
        return "BgmParams{" +
                "accSourceParam=" + accSourceParam +
                ", vocalParam=" + vocalParam +
                ", accStartTimeAtVocal=" + accStartTimeAtVocal +
                ", accEndTimeAtVocal=" + accEndTimeAtVocal +
                ", accLoopStartTime=" + accLoopStartTime +
                ", accLoopEndTime=" + accLoopEndTime +
                ", isAccLooping=" + isAccLooping +
                ", accVolume=" + accVolume +
                ", vocalVolume=" + vocalVolume +
                ", hardwareLatency=" + hardwareLatency +
                '}';
    }
}
