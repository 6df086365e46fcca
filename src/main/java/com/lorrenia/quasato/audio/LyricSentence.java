package com.lorrenia.quasato.audio;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One lyric line as the audio engine scores it: its start and end (ms) and the times of its words.
 */
@Keep
public class LyricSentence implements Serializable {

    private int startTime;
    private int endTime;
    private List<SmLyricWord> words = new ArrayList<>();

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public List<SmLyricWord> getWords() {
        return words;
    }

    public void setWords(List<SmLyricWord> words) {
        this.words = words != null ? words : new ArrayList<SmLyricWord>();
    }

    /**
     * One word of a line, start and end in ms.
     */
    @Keep
    public static class SmLyricWord implements Serializable {
        private int startTime;
        private int endTime;

        public int getStartTime() {
            return startTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }
    }
}
