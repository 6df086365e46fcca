package com.lorrenia.recorder.recorderlib.ui.intonation;

import java.util.ArrayList;
import java.util.List;

/**
 * The target notes of a song for the pitch view: its bars and the range of notes they span. A
 * note is a MIDI note number; the view works in cents (100 to a note).
 */
public class IntonationData {

    private int maxNote;
    private int minNote;
    private List<IntonationLine> lines = new ArrayList<>();

    public void setMaxNote(int maxNote) {
        this.maxNote = maxNote;
    }

    public void setMinNote(int minNote) {
        this.minNote = minNote;
    }

    public int getMaxCents() {
        return maxNote * 100;
    }

    public int getMinCents() {
        return minNote * 100;
    }

    public List<IntonationLine> getLines() {
        return lines;
    }

    public void setLines(List<IntonationLine> lines) {
        this.lines = lines == null ? new ArrayList<IntonationLine>() : lines;
    }
}
