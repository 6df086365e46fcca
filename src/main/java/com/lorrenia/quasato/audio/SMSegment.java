/*
 * Serializable record of one recorded segment: its type, start and end, the real recording start
 * in milliseconds, and the voice, mix and accompaniment paths.
 */
package com.lorrenia.quasato.audio;

import android.support.annotation.Keep;

import java.io.Serializable;

public class SMSegment implements Serializable {

    private static final String CLASS_TAG = SMSegment.class.getSimpleName();

    @Keep
    public int type = 0;

    @Keep
    public long start;

    @Keep
    public long end;

    @Keep
    public long mRecordRealStartTimeMs = 0;

    /**
     * 合成路径
     */
    @Keep
    private String mixerpath;

    /**
     * 设置人声路径
     */
    @Keep
    private String voicepath;

    /**
     * 存储过程中的伴奏路径
     */
    @Keep
    public String instrumentalPath;

    /**
     * Builds one line framed by newlines that lists type, timing and both private paths;
     * instrumentalPath is left out of the text.
     */
    @Override
    public String toString() {
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("\n");
        stringBuffer.append(" type:").append(type).append(",start:").append(start).append(",end:").append(end);
        stringBuffer.append(",mRecordRealStartTimeMs:").append(mRecordRealStartTimeMs).append(",mixerpath:").append(mixerpath);
        stringBuffer.append(", voicepath:").append(voicepath);
        stringBuffer.append("\n");
        return stringBuffer.toString();
    }
}
