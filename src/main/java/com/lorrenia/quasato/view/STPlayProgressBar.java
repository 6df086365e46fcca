/*
 * Lays out its three children in code, left to right: elapsed time, the seek bar, total time. The
 * labels show the strings exactly as given, so time formatting is left to the caller;
 * updateProgress sets both texts and the bar position in one call.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The play screen's full progress bar: elapsed time, a draggable bar and the total time in one
 * row. Progress is a percentage of the track (0-100); the bar's seek events go to whoever
 * listens on {@link #getSeekBar()}.
 */
public class STPlayProgressBar extends LinearLayout {

    private final TextView currentTimeView;
    private final SeekBar seekBar;
    private final TextView totalTimeView;

    public STPlayProgressBar(Context context) {
        this(context, null);
    }

    public STPlayProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public STPlayProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        currentTimeView = newTimeView(context);
        seekBar = new SeekBar(context);
        // A max of 100 makes the bar's progress a percentage; SeekBar clamps setProgress to
        // 0..100, so 150 shows as full.
        seekBar.setMax(100);
        totalTimeView = newTimeView(context);

        addView(currentTimeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Weight 1 with zero width lets the bar take whatever width the two labels leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(totalTimeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView newTimeView(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        // Size in sp so the labels follow the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Shown until the first updateProgress call.
        view.setText("00:00");
        return view;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void updateProgress(String currentTime, String totalTime, int progress) {
        currentTimeView.setText(currentTime);
        totalTimeView.setText(totalTime);
        seekBar.setProgress(progress);
    }
}
