package com.lorrenia.quasato.audio;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * What the engine makes of a song's notes for scoring: the notes it keeps, the lowest and highest
 * (cents, for the pitch line) and how many lyric lines have notes to score.
 */
@Keep
public class SMNoteInfo {

    private List<SMMidiNote> noteList = new ArrayList<>();
    private int maxNote;
    private int minNote;
    private int validSentenceNum;

    public List<SMMidiNote> getNoteList() {
        return noteList;
    }

    public void setNoteList(List<SMMidiNote> noteList) {
        this.noteList = noteList != null ? noteList : new ArrayList<SMMidiNote>();
    }

    public int getMaxNote() {
        return maxNote;
    }

    public void setMaxNote(int maxNote) {
        this.maxNote = maxNote;
    }

    public int getMinNote() {
        return minNote;
    }

    public void setMinNote(int minNote) {
        this.minNote = minNote;
    }

    public int getValidSentenceNum() {
        return validSentenceNum;
    }

    public void setValidSentenceNum(int validSentenceNum) {
        this.validSentenceNum = validSentenceNum;
    }
}
