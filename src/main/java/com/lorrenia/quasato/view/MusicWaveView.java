/*
 * Creates the bar itself instead of inflating it, so the view needs no layout resource; callers
 * reach the bar through getMusicWaveBar to drive it.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorrenia.common.view.MusicWaveBar;

/**
 * The "now playing" wave of a list row: a frame holding one MusicWaveBar that fills it.
 */
public class MusicWaveView extends FrameLayout {

    private final MusicWaveBar musicWaveBar;

    public MusicWaveView(Context context) {
        this(context, null);
    }

    public MusicWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        musicWaveBar = new MusicWaveBar(context);
        addView(musicWaveBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the same bar for the view's whole life, since the field is final and set only in the
     * constructor.
     */
    public MusicWaveBar getMusicWaveBar() {
        return musicWaveBar;
    }
}
