package com.quasato.lorrenia.capturelib.trimmer;

/**
 * Told about the thumbs of a {@link RangeSeekBarView}: their first values, each move, and the
 * start and end of a drag. Values are the pixel offsets of the selection's inner edges.
 */
public interface RangeSeekBarListener {
    void onCreate(RangeSeekBarView rangeSeekBarView, int leftValue, int rightValue, int thumbWidth);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, int value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, int value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, int value);
}
