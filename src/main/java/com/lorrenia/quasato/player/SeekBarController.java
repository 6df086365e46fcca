package com.lorrenia.quasato.player;

import android.widget.SeekBar;

/**
 * Listener of the play controls: the seek bar, and the previous, next and play/pause buttons. onPlayPauseClick
 * returns whether playback is now on.
 */
public interface SeekBarController extends SeekBar.OnSeekBarChangeListener {
    void onPreviousClick();

    void onNextClick();

    boolean onPlayPauseClick();
}
