package com.lorrenia.recorder.recorderlib.utils;

/**
 * Places pitches on the pitch view: the range minCents..maxCents is spread over the view's height,
 * high notes at the top, one row of cents-step height per note.
 */
public class IntonationUtils {

    /** The height of one note's row: the view height shared among the notes of the range. */
    public static float getCentsStepHeight(int viewHeight, int minCents, int maxCents) {
        int notes = (maxCents - minCents) / 100 + 1;
        return notes <= 0 ? viewHeight : viewHeight / (float) notes;
    }

    /** The top of the row of the given pitch; pitches outside the range are kept on the edges. */
    public static int centsToY(int cents, int viewHeight, int minCents, int maxCents) {
        float step = getCentsStepHeight(viewHeight, minCents, maxCents);
        int clamped = Math.max(minCents, Math.min(maxCents, cents));
        float fromTop = (maxCents - clamped) / 100f * step;
        return (int) Math.min(fromTop, viewHeight - step);
    }
}
