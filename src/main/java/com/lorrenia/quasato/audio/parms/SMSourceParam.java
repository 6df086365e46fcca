/*
 * Serializable, chainable description of one source media file: path, time window, prelude time,
 * duration and a decryption flag. Its @Keep getters stay under their names after shrinking.
 */
package com.lorrenia.quasato.audio.parms;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class SMSourceParam implements Serializable {
    /**
     * 源文件的path
     */
    private String path;
    private long startTime;
    /**
     * Explicitly 0 like the other longs, and nothing here checks that end follows start.
     */
    private long endTime = 0;
    private long preludeTime;
    private long duration;

    //是否需要解密
    private boolean isNeedDecrypt;

    public static SMSourceParam build() {
        return new SMSourceParam();
    }

    @Keep
    public String getPath() {
        return path;
    }

    public SMSourceParam setPath(String path) {
        this.path = path;
        return this;
    }

    @Keep
    public long getStartTime() {
        return startTime;
    }

    public SMSourceParam setStartTime(long startTimeMs) {
        this.startTime = startTimeMs;
        return this;
    }

    @Keep
    public long getEndTime() {
        return endTime;
    }

    public SMSourceParam setEndTime(long endTimeMs) {
        this.endTime = endTimeMs;
        return this;
    }

    @Keep
    public long getPreludeTime() {
        // Clamps prelude up to startTime and writes the clamped value back. Start 3000 and prelude
        // 1000 return 3000 and leave the field at 3000, so a later setStartTime(500) still yields
        // 3000. toString reads the field directly and may show the unclamped value if this getter
        // has not run.
        if (preludeTime < startTime) {
            preludeTime = startTime;
        }
        return preludeTime;
    }

    public SMSourceParam setPreludeTime(long preludeTimeMs) {
        this.preludeTime = preludeTimeMs;
        return this;
    }

    @Keep
    public long getDuration() {
        return duration;
    }

    public SMSourceParam setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Keep
    public boolean isNeedDecrypt() {
        return isNeedDecrypt;
    }

    public SMSourceParam setNeedDecrypt(boolean isNeedDecrypt) {
        this.isNeedDecrypt = isNeedDecrypt;
        return this;
    }

    @Override
    public String toString() {
        return "SMSourceParam{" +
                "path='" + path + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", preludeTime=" + preludeTime +
                ", duration=" + duration +
                ", isNeedDecrypt=" + isNeedDecrypt +
                '}';
    }
}
