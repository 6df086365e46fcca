package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrenia.quasato.general.R;

/**
 * Tray with one slider for the key shift of the backing track, between the lower and upper shift
 * the song allows (0 is the original key). A shift moved by the user goes to the listener.
 */
public class PitchTrayView extends LinearLayout {

    public interface PitchChangeListener {
        void onPitchChanged(int pitch);
    }

    private final TextView valueText;
    private final SeekBar seekBar;
    private int lower = 0;
    private PitchChangeListener listener;

    public PitchTrayView(Context context) {
        this(context, null);
    }

    public PitchTrayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PitchTrayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.pitch_tray_title);
        addView(title);
        valueText = new TextView(context);
        addView(valueText);
        seekBar = new SeekBar(context);
        seekBar.setMax(0);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(getPitchValue()));
                if (fromUser && listener != null) {
                    listener.onPitchChanged(getPitchValue());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        valueText.setText("0");
    }

    public void setOnPitchChangeListener(PitchChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the allowed shifts, e.g. -5 to 5; the shift is kept where it still fits, else clamped.
     */
    public void setShiftRange(int lower, int upper) {
        int current = getPitchValue();
        this.lower = Math.min(lower, upper);
        seekBar.setMax(Math.abs(upper - lower));
        seekBar.setProgress(Math.max(0, Math.min(seekBar.getMax(), current - this.lower)));
    }

    public int getPitchValue() {
        return seekBar.getProgress() + lower;
    }
}
