/*
 * Serializable bag of settings for one recording and mixing job: output name and folder, the
 * voice, accompaniment and two separated-track paths, offsets and lengths for the accompaniment
 * and first track, the mix path, sample rate, channel count, buffer size, latency values and
 * several flags. Every field carries @Keep, and recorded segments are held in a list reached
 * through getVilidFragment.
 */
package com.lorrenia.quasato.audio;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

public class SMRecordParams implements Serializable {

    public static final String CLASS_TAG = SMRecordParams.class.getSimpleName();

    @Keep
    public String outputName;
    @Keep
    public String outputDir;

    @Keep
    public boolean outputEnable;
    /**
     * 设置人声路径
     */
    @Keep
    public String voicepath;
    /**
     * 设置伴奏路径
     */
    @Keep
    public String fileApath = "";
    /**
     * 分离1
     */
    @Keep
    public String fileBpath;
    /**
     * 分离2
     */
    @Keep
    public String fileCpath;
    /**
     * 指定伴奏开始播放位置
     */
    @Keep
    public int fileAoffset;

    /**
     * 指定伴奏结束播放位置
     */
    @Keep
    public int fileAlength;

    /**
     * 指定第一个分离器的播放位置
     */
    @Keep
    public int fileBoffset;

    /**
     * 第一个分离器结束播放位置
     */
    @Keep
    public int fileBlength;

    @Keep
    public boolean inputEnable;

    /**
     * 合成路径
     */
    @Keep
    public String mixerpath;

    /**
     * 采样率
     */
    @Keep
    public int sampleRate;
    /**
     * 声道数
     */
    @Keep
    public int channelCount = 2;
    @Keep
    public int buffersize;
    @Keep
    public String artist;
    @Keep
    public String title;

    @Keep
    private int segmentCount = 0;
    /**
     * start and end have package access, so only classes in this audio package can set them
     * directly.
     */
    @Keep
    double start;
    @Keep
    double end;
    @Keep
    private int status = 0;
    @Keep
    private int voiceStatus = 0;

    @Keep
    public boolean noiseReductionEnable;

    @Keep
    public double hardwareLatency;

    @Keep
    public double latencyadjust;

    @Keep
    public boolean isSupportVideoCall = false;

    @Keep
    public double voiceStartTime;

    @Keep
    public int operateType = 1;

    @Keep
    public boolean isVideoType = false;

    @Keep
    public float voicePreGain = 1.0f;

    @Keep
    public int pushSdkType = -1;

    /**
     * Starts empty rather than null, so callers can add segments without a null check.
     */
    @Keep
    private ArrayList<SMSegment> fragments = new ArrayList<>();
    @Keep
    private ArrayList<SMSegment> tempFragments = new ArrayList<>();

    /**
     * Returns the list object itself, so anything a caller adds or removes changes this instance's
     * fragments, which are serialized along with it.
     */
    @Keep
    public ArrayList<SMSegment> getVilidFragment() {
        return fragments;
    }
}
