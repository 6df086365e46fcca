package com.lorrenia.quasato.audio.parms;

import android.support.annotation.Keep;

/**
 * What the engine reports when a take is finished: the gain it measured for the voice, the score
 * and how many scored lines were sung.
 */
@Keep
public class SMFinishResult {

    private float audioVoiceGain = 1f;
    private int totalScore;
    private int singedValidSentenceNum;

    public float getAudioVoiceGain() {
        return audioVoiceGain;
    }

    public void setAudioVoiceGain(float audioVoiceGain) {
        this.audioVoiceGain = audioVoiceGain;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getSingedValidSentenceNum() {
        return singedValidSentenceNum;
    }

    public void setSingedValidSentenceNum(int singedValidSentenceNum) {
        this.singedValidSentenceNum = singedValidSentenceNum;
    }

    @Override
    public String toString() {
        return "SMFinishResult{audioVoiceGain=" + audioVoiceGain + ", totalScore=" + totalScore
                + ", singedValidSentenceNum=" + singedValidSentenceNum + "}";
    }
}
