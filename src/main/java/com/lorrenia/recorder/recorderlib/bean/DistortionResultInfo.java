package com.lorrenia.recorder.recorderlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.recorderinterfacelib.bean.RecordModeBean;

import java.io.File;

/**
 * The outcome of testing one recording mode: where its takes are kept under the test folder, the
 * quality of the best take and where that take starts. Handed to SMDistortionService to upload.
 */
public class DistortionResultInfo implements Parcelable {

    private final int mode;
    private final String saveDir;
    private int quality;
    private long startTimeMs;

    public DistortionResultInfo(int mode, String saveDir) {
        this.mode = mode;
        this.saveDir = saveDir;
    }

    protected DistortionResultInfo(Parcel in) {
        mode = in.readInt();
        saveDir = in.readString();
        quality = in.readInt();
        startTimeMs = in.readLong();
    }

    public int getMode() {
        return mode;
    }

    public int getSampleRate() {
        return new RecordModeBean(mode).getSampleRate();
    }

    public int getSamplerate() {
        return getSampleRate();
    }

    public int getChannelCount() {
        return new RecordModeBean(mode).getChannelCount();
    }

    /** The channel count the recorder is set to for this mode. */
    public int getRecorderChannel() {
        return getChannelCount();
    }

    /** Where a take is recorded before it is compared with the best one. */
    public String getTempFilePath() {
        return new File(saveDir, "mode_" + mode + "_temp.wav").getAbsolutePath();
    }

    /** Where the best take of this mode is kept. */
    public String getWavFilePath() {
        return new File(saveDir, "mode_" + mode + ".wav").getAbsolutePath();
    }

    /** The file that is encoded and uploaded: the best take. */
    public String getFilePath() {
        return getWavFilePath();
    }

    public String getEncodedFilePath() {
        return new File(saveDir, "mode_" + mode + ".m4a").getAbsolutePath();
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public void setStartTimeMs(long startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeString(saveDir);
        dest.writeInt(quality);
        dest.writeLong(startTimeMs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DistortionResultInfo> CREATOR = new Creator<DistortionResultInfo>() {
        @Override
        public DistortionResultInfo createFromParcel(Parcel in) {
            return new DistortionResultInfo(in);
        }

        @Override
        public DistortionResultInfo[] newArray(int size) {
            return new DistortionResultInfo[size];
        }
    };

    @Override
    public String toString() {
        return "DistortionResultInfo{mode=" + mode + ", quality=" + quality + ", startTimeMs=" + startTimeMs + "}";
    }
}
