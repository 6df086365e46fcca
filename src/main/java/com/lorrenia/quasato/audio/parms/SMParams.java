/*
 * Serializable bag of everything one recording session needs: source files for the accompaniment,
 * guide and vocal tracks, output paths, video settings, key changes, effect choice and parameters,
 * track volumes, latencies, switches, the recorded time window and score results. Most members are
 * plain accessors. The exceptions are the lazily created effect and tone-shift parameters, a
 * duration derived from the time window, and a video check delegated to MediaTypes.
 */
package com.lorrenia.quasato.audio.parms;

import com.lorrenia.quasato.audio.SMKeyChange;
import com.lorrenia.quasato.audio.effect.AudioEffectType;
import com.lorrenia.quasato.audio.parms.effect.AECustomParam;
import com.lorrenia.quasato.audio.parms.effect.AEParam;
import com.lorrenia.quasato.audio.parms.effect.AEToneShiftParam;
import com.lorrenia.quasato.media.MediaTypes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization also writes every non-null field, so referenced types such as SMSourceParam,
 * SMKeyChange and the effect parameter classes must be serializable for an instance to be written.
 */
public class SMParams implements Serializable {
    /**
     * aac伴奏文件的信息
     */
    private SMSourceParam aacSourceParam;
    /**
     * 伴奏文件的信息
     */
    private SMSourceParam guideParam;
    /**
     * 原音信息
     */
    private SMSourceParam vocalParam;
    /**
     * 当前录制的路径
     */
    private String curRecordDir;
    /**
     * 视频文件路径
     */
    private String videoPath;
    /**
     * 录制视频的角度
     */
    private int videoRotate;
    /**
     * 视频分辨率
     */
    private String cameraResolution;
    /**
     * 视频滤镜类型
     */
    private int filterType;
    /**
     * 音频特征
     */
    private ArrayList<SMKeyChange> keyChangeList;
    /**
     * 音效枚举
     */
    private AudioEffectType audioEffect;
    /**
     * 音效参数
     */
    private AEParam effectParam;
    /**
     * 变调参数
     */
    private AEToneShiftParam toneShiftParam;
    /**
     * 轨道音量
     */
    private int aacVolume;
    private int guideVolume;
    private int vocalVolume;

    /**
     * 延迟
     */
    private int adjustLatency;//调整音频的延迟
    /**
     * Kept apart from adjustLatency. This class only stores both values as given; it never sums
     * them or bounds their sign.
     */
    private int hardwareLatency;//硬件底层获取的延迟值


    /**
     * 是否是插入耳机状态
     */
    private boolean isPlugHeadphone;
    /**
     * 耳返的设置
     */
    private boolean isEarBackEnable;
    /**
     * 是否开启降噪功能
     */
    private boolean isNoiseReductionEnable;

    /**
     * 录制相对于的AAC伴奏录制的开始时间(ms)
     */
    private long startTimeMs;
    /**
     * 录制相对于的AAC伴奏录制的结束时间(ms)
     */
    private long endTimeMs;

    /**
     * 合唱中另一个人的用户名
     */
    private String collaboratorUserName;
    /**
     * 打分记录
     */
    private boolean isNeedScore;
    /**
     * Score results written back through setters; each starts at 0.
     */
    private int score;
    private int grade;
    private int userSentences;
    private int lyricSentences;

    /**
     * 声音预压系数
     */
    private float voicePreGain;
    /**
     * Song length is kept separately from the recorded window, and getDurationMs does not use it.
     */
    private long songDurationMs;

    private boolean beautyEnable;

    /**
     * 简单变声的音效参数
     */
    private AEParam defaultEffectParam;
    /**
     * 自定义变声的音效参数
     */
    private AECustomParam customEffectParam;
    /**
     * 录制类型：audio 或 video
     */
    private String recordType = "audio";

    /**
     * Source getters return the stored object rather than a copy, and are null until set.
     */
    public SMSourceParam getAacSourceParam() {
        return aacSourceParam;
    }

    public void setAacSourceParam(SMSourceParam aacSourceParam) {
        this.aacSourceParam = aacSourceParam;
    }

    public SMSourceParam getGuideParam() {
        return guideParam;
    }

    public void setGuideParam(SMSourceParam guideParam) {
        this.guideParam = guideParam;
    }

    public SMSourceParam getVocalParam() {
        return vocalParam;
    }

    public void setVocalParam(SMSourceParam vocalParam) {
        this.vocalParam = vocalParam;
    }

    public String getCurRecordDir() {
        return curRecordDir;
    }

    public void setCurRecordDir(String curRecordDir) {
        this.curRecordDir = curRecordDir;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getVideoRotate() {
        return videoRotate;
    }

    /**
     * Rotation is stored as given, with no normalization to a range.
     */
    public void setVideoRotate(int videoRotate) {
        this.videoRotate = videoRotate;
    }

    public String getCameraResolution() {
        return cameraResolution;
    }

    public void setCameraResolution(String cameraResolution) {
        this.cameraResolution = cameraResolution;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * Returns the stored list itself, so changes to it change this object's state. It is null
     * until set.
     */
    public ArrayList<SMKeyChange> getKeyChangeList() {
        return keyChangeList;
    }

    public void setKeyChangeList(ArrayList<SMKeyChange> keyChangeArrayList) {
        this.keyChangeList = keyChangeArrayList;
    }

    public AudioEffectType getAudioEffect() {
        return audioEffect;
    }

    /**
     * Choosing an effect type here does not create or select its parameters; call
     * getOrCreateEffectParam with the same type for that.
     */
    public void setAudioEffect(AudioEffectType audioEffect) {
        this.audioEffect = audioEffect;
    }

    public AEParam getEffectParam() {
        return effectParam;
    }

    /**
     * Caches one parameter object per kind: CUSTOM gets an AECustomParam, and any other value gets
     * an AEParam. Repeated calls with the same kind return the same instance, so edits made to it
     * persist. The result is not stored in effectParam, which setEffectParam fills separately.
     * Example: CUSTOM, then any other type, then CUSTOM again returns the custom object, the
     * default object, then the same custom object.
     */
    public AEParam getOrCreateEffectParam(AudioEffectType audioEffect) {
        AEParam param;
        // Comparing with == is valid for enum constants and does not throw on null, so null takes
        // the default branch.
        if (audioEffect == AudioEffectType.CUSTOM) {
            if (customEffectParam == null) {
                customEffectParam = new AECustomParam();
            }
            param = customEffectParam;
        } else {
            if (defaultEffectParam == null) {
                defaultEffectParam = new AEParam();
            }
            param = defaultEffectParam;
        }
        return param;
    }

    public void setEffectParam(AEParam effectParam) {
        this.effectParam = effectParam;
    }

    /**
     * Created on first access and never replaced, since there is no setter. Until then toString
     * prints null for this field.
     */
    public AEToneShiftParam getToneShiftParam() {
        if (toneShiftParam == null) {
            toneShiftParam = new AEToneShiftParam();
        }
        return toneShiftParam;
    }

    public int getAacVolume() {
        return aacVolume;
    }

    public void setAacVolume(int aacVolume) {
        this.aacVolume = aacVolume;
    }

    public void setGuideVolume(int guideVolume) {
        this.guideVolume = guideVolume;
    }

    public int getVocalVolume() {
        return vocalVolume;
    }

    public void setVocalVolume(int vocalVolume) {
        this.vocalVolume = vocalVolume;
    }

    public int getAdjustLatency() {
        return adjustLatency;
    }

    public void setAdjustLatency(int adjustLatency) {
        this.adjustLatency = adjustLatency;
    }

    public int getHardwareLatency() {
        return hardwareLatency;
    }

    public void setHardwareLatency(int hardwareLatency) {
        this.hardwareLatency = hardwareLatency;
    }

    public void setPlugHeadphone(boolean plugHeadphone) {
        isPlugHeadphone = plugHeadphone;
    }

    public boolean isEarBackEnable() {
        return isEarBackEnable;
    }

    public void setEarBackEnable(boolean earBackEnable) {
        isEarBackEnable = earBackEnable;
    }

    public void setNoiseReductionEnable(boolean noiseReductionEnable) {
        isNoiseReductionEnable = noiseReductionEnable;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public void setStartTimeMs(long startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    public void setEndTimeMs(long endTimeMs) {
        this.endTimeMs = endTimeMs;
    }

    /**
     * Only records whether scoring was requested. Score, grade and sentence counts are filled in
     * separately through their setters.
     */
    public boolean isNeedScore() {
        return isNeedScore;
    }

    public void setNeedScore(boolean needScore) {
        isNeedScore = needScore;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    /**
     * userSentences and lyricSentences are independent counts, and nothing here checks one against
     * the other.
     */
    public int getUserSentences() {
        return userSentences;
    }

    public void setUserSentences(int userSentences) {
        this.userSentences = userSentences;
    }

    public int getLyricSentences() {
        return lyricSentences;
    }

    public void setLyricSentences(int lyricSentences) {
        this.lyricSentences = lyricSentences;
    }

    /**
     * Stored as given with no range check; the default is 0.
     */
    public float getVoicePreGain() {
        return voicePreGain;
    }

    public void setVoicePreGain(float voicePreGain) {
        this.voicePreGain = voicePreGain;
    }

    public long getSongDurationMs() {
        return songDurationMs;
    }

    public void setSongDurationMs(long songDurationMs) {
        this.songDurationMs = songDurationMs;
    }

    public boolean isBeautyEnable() {
        return beautyEnable;
    }

    public void setBeautyEnable(boolean beautyEnable) {
        this.beautyEnable = beautyEnable;
    }

    /**
     * Delegates to MediaTypes.isVideoType on recordType, which is "audio" until setRecordType
     * runs.
     */
    public boolean isVideoRecordType() {
        return MediaTypes.isVideoType(recordType);
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }


    /**
     * 录制时长
     */
    public long getDurationMs() {
        // Plain difference of the two times: start 2000 and end 5000 give 3000 ms. If endTimeMs is
        // still 0 while startTimeMs is positive, the result is negative.
        return endTimeMs - startTimeMs;
    }

    /**
     * Nested objects print through their own toString, and the lazily created params show null
     * until they are first created.
     */
    @Override
    public String toString() {
        return "SMParams{" +
                "aacSourceParam=" + aacSourceParam +
                ", guideParam=" + guideParam +
                ", vocalParam=" + vocalParam +
                ", curRecordDir='" + curRecordDir + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", videoRotate=" + videoRotate +
                ", cameraResolution='" + cameraResolution + '\'' +
                ", filterType=" + filterType +
                ", keyChangeList=" + keyChangeList +
                ", audioEffect=" + audioEffect +
                ", effectParam=" + effectParam +
                ", toneShiftParam=" + toneShiftParam +
                ", aacVolume=" + aacVolume + ", guideVolume=" + guideVolume + ", vocalVolume=" + vocalVolume +
                ", adjustLatency=" + adjustLatency + ", hardwareLatency=" + hardwareLatency +
                ", isPlugHeadphone=" + isPlugHeadphone + ", isEarBackEnable=" + isEarBackEnable + ", isNoiseReductionEnable=" + isNoiseReductionEnable +
                ", startTimeMs=" + startTimeMs + ", endTimeMs=" + endTimeMs +
                ", collaboratorUserName='" + collaboratorUserName + '\'' +
                ", isNeedScore=" + isNeedScore + ", score=" + score + ", grade=" + grade + ", userSentences=" + userSentences + ", lyricSentences=" + lyricSentences +
                ", voicePreGain=" + voicePreGain + ", songDurationMs=" + songDurationMs +
                ", beautyEnable=" + beautyEnable +
                ", defaultEffectParam=" + defaultEffectParam + ", customEffectParam=" + customEffectParam +
                ", recordType='" + recordType + '\'' +
                '}';
    }
}
