/*
 * Builds its views in code: a close label hidden by default, then a title and a 0-100 seek bar for
 * reverb and for room size, each made by addSlider, whose seek listener keeps that slider's type.
 * Only drags by the user reach the ValueChangeListener; the setCurrent methods move the bars
 * without telling it, so a host can restore saved values without an echo. The getters read the
 * bars themselves, so no separate copy of the values is kept.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrenia.quasato.general.R;

/**
 * Tray for the custom effect: two sliders (0-100), reverb (type 0) and room size (type 1), and a
 * close button shown only where the host asks for it. A slider moved by the user goes to the
 * listener with its type.
 */
public class CustomEffectTrayView extends LinearLayout {
    public static final int TYPE_REVERB = 0;
    public static final int TYPE_ROOM_SIZE = 1;

    public interface ValueChangeListener {
        void onValueChanged(int type, int progress);
    }

    private final TextView closeText;
    private final SeekBar reverbSeekBar;
    private final SeekBar roomSizeSeekBar;
    private ValueChangeListener listener;

    public CustomEffectTrayView(Context context) {
        this(context, null);
    }

    public CustomEffectTrayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEffectTrayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        closeText = new TextView(context);
        closeText.setText(R.string.custom_effect_tray_close);
        // Stays hidden until the host calls setCloseTvVisibility.
        closeText.setVisibility(GONE);
        addView(closeText);
        reverbSeekBar = addSlider(context, R.string.custom_effect_tray_reverb, TYPE_REVERB);
        roomSizeSeekBar = addSlider(context, R.string.custom_effect_tray_room_size, TYPE_ROOM_SIZE);
    }

    /**
     * Adds the title and then the bar, so the order of the two calls in the constructor puts
     * reverb above room size.
     */
    private SeekBar addSlider(Context context, int titleRes, final int type) {
        TextView title = new TextView(context);
        title.setText(titleRes);
        addView(title);
        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(100);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser drops changes made through setProgress: setCurrentReverbValue(40) moves
                // the bar but calls no listener.
                if (fromUser && listener != null) {
                    // The listener field is read when the event fires, so one set after
                    // construction is still used.
                    listener.onValueChanged(type, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return seekBar;
    }

    public void setOnValueChangeListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentReverbValue(int value) {
        // The bar keeps the value within 0 to its max of 100, so 150 shows as 100.
        reverbSeekBar.setProgress(value);
    }

    public int getCurrentReverbValue() {
        return reverbSeekBar.getProgress();
    }

    public void setCurrentRoomsizeValue(int value) {
        roomSizeSeekBar.setProgress(value);
    }

    public int getCurrentRoomsizeValue() {
        return roomSizeSeekBar.getProgress();
    }

    public void setCloseTvVisibility(int visibility) {
        closeText.setVisibility(visibility);
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        closeText.setOnClickListener(listener);
    }
}
