package com.lorrenia.chatlib.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrenia.chatlib.R;

/**
 * Records a voice message while the voice button is held: press to start, release to send, slide
 * out of the button to cancel. It shows itself over the conversation while recording.
 */
public class VoiceRecordView extends FrameLayout {

    private final VoiceRecorder recorder = new VoiceRecorder(new Handler(Looper.getMainLooper()));
    private RecorderCallback callback;
    private boolean active = true;

    public VoiceRecordView(Context context) {
        this(context, null);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView hint = new TextView(context);
        hint.setText(R.string.chatlib_voice_release_to_send);
        hint.setGravity(Gravity.CENTER);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public interface RecorderCallback {
        void onVoiceRecorded(String voiceFilePath, int voiceTimeLength);
    }

    public void setChatVoiceRecorderCallback(RecorderCallback callback) {
        this.callback = callback;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * While inactive, touches start no recording.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            cancel();
        }
    }

    /**
     * Handles a touch on the voice button; true when the touch is used.
     */
    public boolean handleTouch(View view, MotionEvent event) {
        if (!active) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recorder.startRecording(getContext().getApplicationContext());
                setVisibility(VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
                setVisibility(GONE);
                if (!recorder.isRecording()) {
                    return true;
                }
                if (event.getX() < 0 || event.getY() < 0 || event.getX() > view.getWidth() || event.getY() > view.getHeight()) {
                    recorder.cancelRecording();
                } else {
                    int seconds = recorder.stopAndGetDuration();
                    if (seconds > 0 && callback != null) {
                        callback.onVoiceRecorded(recorder.getOutputPath(), seconds);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                return true;
            default:
                return true;
        }
    }

    /**
     * Stops a recording in progress without sending it.
     */
    public void cancel() {
        setVisibility(GONE);
        if (recorder.isRecording()) {
            recorder.cancelRecording();
        }
    }
}
