/*
 * Shows either a 0-100 guide volume slider or a note that the song has no guide, as the hasGuide
 * flag says. The slider keeps its progress while hidden, so isGuideOn combines the flag with the
 * progress instead of trusting either alone. Only drags by the user reach the listener;
 * setCurrentGuideVolume moves the bar without telling it.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrenia.quasato.general.R;

/**
 * Tray with the volume slider (0-100) of the guide vocal, for songs that have one. The guide is
 * on while the song has a guide and its volume is above 0.
 */
public class RecordGuideTrayView extends LinearLayout {

    public interface GuideChangeListener {
        void onGuideChanged(int progress);
    }

    private final TextView noGuideText;
    private final SeekBar seekBar;
    private boolean hasGuide = false;
    private GuideChangeListener listener;

    public RecordGuideTrayView(Context context) {
        this(context, null);
    }

    public RecordGuideTrayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordGuideTrayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        noGuideText = new TextView(context);
        noGuideText.setText(R.string.recorderlib_record_no_guide);
        addView(noGuideText);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Changes made through setProgress come with fromUser false and are not reported.
                if (fromUser && listener != null) {
                    listener.onGuideChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Starts in the no-guide state, so the note shows until the host calls setHasGuide(true).
        setHasGuide(false);
    }

    public void setOnGuideChangeListener(GuideChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentGuideVolume(int volume) {
        // A volume set while there is no guide is kept on the hidden bar and is in place once
        // setHasGuide(true) shows it.
        seekBar.setProgress(volume);
    }

    public int getCurrentGuideVolume() {
        return seekBar.getProgress();
    }

    /**
     * Without a guide the slider is hidden and a note says there is none.
     */
    public void setHasGuide(boolean hasGuide) {
        this.hasGuide = hasGuide;
        seekBar.setVisibility(hasGuide ? VISIBLE : GONE);
        noGuideText.setVisibility(hasGuide ? GONE : VISIBLE);
    }

    public boolean isGuideOn() {
        // With a guide and volume 0 the guide is off; without a guide it is off even at volume 60.
        return hasGuide && seekBar.getProgress() > 0;
    }
}
