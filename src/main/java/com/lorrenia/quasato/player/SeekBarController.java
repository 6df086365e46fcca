package com.lorrenia.quasato.player;

import android.widget.SeekBar;

/**
 * Seek bar listener that also controls its own visibility.
 */
public interface SeekBarController extends SeekBar.OnSeekBarChangeListener {
    void show();

    void hide();

    boolean isShowing();
}
