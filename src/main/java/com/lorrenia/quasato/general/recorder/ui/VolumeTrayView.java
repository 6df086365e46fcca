/*
 * Inflates its layout into itself and finds the title and the two seek bars by id, so the layout
 * must hold those ids. Each bar gets its own VolumeSeekListener holding a type, and only drags by
 * the user reach the VolumeChangeListener. The setters move the bars without telling the listener,
 * and the getters read the bars themselves.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrenia.quasato.general.R;

/**
 * Tray with two volume sliders (0-100): the backing track (type 1) and the voice (type 2). A slider
 * moved by the user is reported to the listener with its type.
 */
public class VolumeTrayView extends LinearLayout {

    public static final int TYPE_MUSIC = 1;
    public static final int TYPE_VOICE = 2;

    public interface VolumeChangeListener {
        void onVolumeChanged(int type, int volume);
    }

    private TextView titleText;
    private SeekBar musicSeekBar;
    private SeekBar voiceSeekBar;
    private VolumeChangeListener volumeChangeListener;

    public VolumeTrayView(Context context) {
        this(context, null);
    }

    public VolumeTrayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeTrayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        // Passing this as the root attaches the layout's views to this view, which is why
        // findViewById on this view finds them.
        inflate(context, R.layout.volume_tray_layout, this);
        titleText = (TextView) findViewById(R.id.tv_volume_tray_title);
        musicSeekBar = (SeekBar) findViewById(R.id.skb_music_volume);
        voiceSeekBar = (SeekBar) findViewById(R.id.skb_voice_volume);
        // The 0-100 range is set in code after inflating, so it applies whatever the layout
        // declares.
        musicSeekBar.setMax(100);
        voiceSeekBar.setMax(100);
        musicSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(TYPE_MUSIC));
        voiceSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(TYPE_VOICE));
    }

    public void setOnVolumeChangeListener(VolumeChangeListener listener) {
        this.volumeChangeListener = listener;
    }

    public void setCurrentMusicVolume(int volume) {
        // The bar keeps the value within 0 to 100, so 120 shows as 100.
        musicSeekBar.setProgress(volume);
    }

    public int getCurrentMusicVolume() {
        return musicSeekBar.getProgress();
    }

    public void setCurrentVoiceVolume(int volume) {
        voiceSeekBar.setProgress(volume);
    }

    public int getCurrentVoiceVolume() {
        return voiceSeekBar.getProgress();
    }

    public void setTitleVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }

    /**
     * An inner class, so it reads the outer volumeChangeListener when each event fires and a
     * listener set after construction is used.
     */
    private class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
        private final int type;

        VolumeSeekListener(int type) {
            this.type = type;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // A user drag of the voice bar to 70 calls onVolumeChanged(2, 70);
            // setCurrentVoiceVolume(70) calls nothing.
            if (fromUser && volumeChangeListener != null) {
                volumeChangeListener.onVolumeChanged(type, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
