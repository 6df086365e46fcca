/*
 * Presents a latency offset ranging from 0 down to MIN_LATENCY as a SeekBar with two step buttons,
 * and reports changes to a LatencyAdjustListener. The SeekBar runs from 0 to the absolute value of
 * MIN_LATENCY, and progress p maps linearly to the latency MIN_LATENCY * p / max. Each change made
 * from the buttons or from setLatencyTestResult goes through startTracking, refreshProgress and
 * stopTracking in turn, the same sequence a finger drag produces. Listeners therefore see one
 * start, value and stop cycle per change.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.R;

public class LatencyAdjustTrayView extends LinearLayout {
    public TextView titleText;
    public TextView progressText;
    public TextView autoAdjustButton;
    public ImageButton backwardButton;
    public ImageButton forwardButton;
    public SeekBar seekBar;

    /**
     * Lowest latency offset. Its absolute value becomes the SeekBar max, so the bar has 500 steps
     * of one unit each.
     */
    final static public int MIN_LATENCY = -500;

    public interface LatencyAdjustListener {

        void onValueChanged(int value);

        void onStartTracking();

        void onStopTracking();

        void onAutoAdjustClick(View button);
    }

    /**
     * Optional listener. Every callback is skipped while it is null.
     */
    private LatencyAdjustListener valueChangeListener;

    public void setOnValueChangeListener(LatencyAdjustListener onValueChangeListener) {
        this.valueChangeListener = onValueChangeListener;
    }

    public LatencyAdjustTrayView(Context context) {
        this(context, null);
    }

    public LatencyAdjustTrayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LatencyAdjustTrayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.latency_adjust_tray_layout, this);
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.latencyAdjustTrayText);
        progressText = (TextView) findViewById(R.id.txt_progress);
        backwardButton = (ImageButton) findViewById(R.id.imb_backward);
        forwardButton = (ImageButton) findViewById(R.id.imb_forward);
        seekBar = (SeekBar) findViewById(R.id.latencyskb_progress);
        autoAdjustButton = (TextView) findViewById(R.id.tv_auto_latency_adjust_tray_layout);

        // 初始化数据
        seekBar.setMax(Math.abs(MIN_LATENCY));
        // Progress 0 means a latency of 0, and the far end of the bar means MIN_LATENCY.
        seekBar.setProgress(0);
        titleText.setText(getContext().getString(R.string.latency_adjust_title));

        // Drag updates only redraw the label. The listener hears the value once, from
        // refreshProgress, when the touch ends.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //拖动条发生改变时调用
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String prefix = "";
                int max = seekBar.getMax();
                float rate = (float)progress / max;
                // Worked example: progress 125 of max 500 gives rate 0.25 and latency -125. The
                // cast truncates toward zero.
                int newProgress  = (int) (MIN_LATENCY * rate);
                if(newProgress == 0) {
                    prefix = ResourceUtils.getString(R.string.recording_latency_0);
                }else {
                    // Masking with 0xffffff drops the alpha byte of the pink colour and leaves a
                    // 24-bit RGB value for the format. The absolute latency is passed, since the
                    // string is the one for negative offsets.
                    prefix = ResourceUtils.getStringFormatted(R.string.recording_latency_tips_negative, ResourceUtils.getColor(R.color.st_pink)&0xffffff, Math.abs(newProgress));
                }
                progressText.setText(Html.fromHtml(prefix));
            }

            //拖动条开始拖动时调用
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startTracking();
            }

            //拖动条停止拖动时调用
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                refreshProgress();
                stopTracking();
            }

        });

        backwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startTracking();
                // Steps progress one unit toward 0, which makes the latency one unit less
                // negative. SeekBar keeps progress within its range.
                seekBar.incrementProgressBy(-1);
                refreshProgress();
                stopTracking();
            }
        });

        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startTracking();
                seekBar.incrementProgressBy(1);
                refreshProgress();
                stopTracking();
            }
        });

        autoAdjustButton.setOnClickListener(view -> {
            if(valueChangeListener != null) {
                valueChangeListener.onAutoAdjustClick(view);
            }
        });
    }

    /**
     * Applies a measured latency as if the user had changed it, so listeners get a full start,
     * value and stop sequence.
     */
    public void setLatencyTestResult(int latency) {
        startTracking();
        setCurrentLatencyAdjust(latency);
        refreshProgress();
        stopTracking();
    }

    public void setCurrentLatencyAdjust(int latency) {
        int max = seekBar.getMax();
        // Inverse of the display mapping: latency -200 gives rate 0.4 and progress 200. A positive
        // latency gives a negative progress, which SeekBar clamps to 0.
        float rate = (float)latency / MIN_LATENCY;
        int newProgress  = (int) (max * rate);
        seekBar.setProgress(newProgress);
    }

    public int getCurrentLatencyAdjust() {
        int max = seekBar.getMax();
        int progress = seekBar.getProgress();
        return (int) (MIN_LATENCY * ((float)progress/max));
    }

    protected void startTracking() {
        if(valueChangeListener != null) {
            valueChangeListener.onStartTracking();
        }
    }

    protected void refreshProgress()
    {
        int max = seekBar.getMax();
        int progress = seekBar.getProgress();
        // Each button is disabled at its end of the range: backward at progress 0 and forward at
        // max.
        backwardButton.setEnabled(progress != 0);
        forwardButton.setEnabled(progress != max);
        if(valueChangeListener != null) {
            int newProgress  = (int) (MIN_LATENCY * ((float)progress/max));
            valueChangeListener.onValueChanged(newProgress);
        }
    }

    protected void stopTracking() {
        if(valueChangeListener != null) {
            valueChangeListener.onStopTracking();
        }
    }

    public void setTitleVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }
}
