/*
 * Wraps a Lottie animation as a send button that switches between voice and text-send modes by
 * playing fixed progress ranges through one ValueAnimator. setVoiceModeActive picks the mode and
 * plays that mode's entry range. In send mode, a tap plays the range back to voice and then calls
 * the message listener. In voice mode, touches go to the voice listener, decided once per gesture
 * at its ACTION_DOWN; otherwise the touch handler returns false so normal click handling runs.
 */
package com.lorrenia.chatlib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

public class ChatSendButton extends LottieAnimationView {
    private boolean touchConsumed;
    private View.OnClickListener messageClickListener;
    private View.OnTouchListener voiceTouchListener;
    /**
     * One animator is reused for every transition, and each update sets the animation progress
     * directly.
     */
    private ValueAnimator progressAnimator = new ValueAnimator();
    // 10: text (send) mode, 11: voice mode
    private int mode = 11;

    public ChatSendButton(Context context) {
        super(context);
        setupListeners();
    }

    public ChatSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public ChatSendButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupListeners();
    }

    public void setMessageOnClickListener(View.OnClickListener listener) {
        this.messageClickListener = listener;
    }

    public void setVoiceOnTouchListener(View.OnTouchListener listener) {
        this.voiceTouchListener = listener;
    }

    private void setupListeners() {
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float progress = (Float) animation.getAnimatedValue();
                setProgress(progress);
            }
        });
        // Same frame that backToVoiceMode ends on.
        setProgress(0.3968254f);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in voice mode do nothing here, because voice input arrives through the
                // touch listener instead.
                if (mode == 10) {
                    backToVoiceMode();
                    if (messageClickListener != null) {
                        messageClickListener.onClick(v);
                    }
                }
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The mode is sampled only at ACTION_DOWN, so a gesture that started in voice mode
                // keeps going to the voice listener even if the mode changes mid-gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mode == 11) {
                        touchConsumed = true;
                    } else {
                        touchConsumed = false;
                    }
                }
                // Returning false, including when no voice listener is set, lets the view's own
                // touch handling fire the click listener above; a true from the voice listener
                // consumes the event.
                return touchConsumed && voiceTouchListener != null ? voiceTouchListener.onTouch(v, event) : false;
            }
        });
    }

    public void setVoiceModeActive(boolean active) {
        if (active) {
            switchMode(11);
        } else {
            switchMode(10);
        }
    }

    private void switchMode(int type) {
        // A request for the current mode is ignored, so the animation does not replay.
        if (mode != type) {
            mode = type;
            if (mode == 10) {
                // Any running transition is cancelled before new values are set, so two ranges
                // never fight over the progress.
                if (progressAnimator.isRunning()) {
                    progressAnimator.cancel();
                }
                progressAnimator.setDuration(1_000);
                progressAnimator.setFloatValues(0f, 0.1984127f);
                progressAnimator.start();
            } else if (mode == 11) {
                if (progressAnimator.isRunning()) {
                    progressAnimator.cancel();
                }
                progressAnimator.setDuration(800);
                progressAnimator.setFloatValues(0.7936508f, 0.95238096f);
                progressAnimator.start();
            }
        }
    }

    private void backToVoiceMode() {
        if (mode == 10) {
            mode = 11;
            if (progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
            progressAnimator.setDuration(1_000);
            // Starts where the send-mode range ends, so the switch back plays on from the current
            // frame.
            progressAnimator.setFloatValues(0.1984127f, 0.3968254f);
            progressAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops progress updates to a view that is no longer shown.
        if (progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
