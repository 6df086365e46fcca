package com.lorrenia.quasato.general.recorder.ui.lyric;

/**
 * What a lyric drag listener does by default when a drag is cancelled: nothing, the lyrics stay
 * where they were.
 */
public final class LyricDragDefaults {

    private LyricDragDefaults() {
    }

    public static void onDragCancel(RecordLyricView.DragListener listener) {
    }
}
