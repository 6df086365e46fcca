/*
 * Records microphone audio to an AMR-NB file in the cache directory and reports how long it ran.
 * startRecording takes transient audio focus, sets up a new MediaRecorder, and starts a thread
 * that sends an empty message to the given Handler every 100 ms while recording is true, so the
 * caller can poll getElapsedMillis. cancelRecording stops the recorder and deletes the file, while
 * stopAndGetDuration hands the recorder to a background thread to stop and returns whole seconds.
 * When a recorder is held, both clear recording, which ends the tick thread, and both abandon
 * audio focus.
 */
package com.lorrenia.chatlib.voice;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.executor.ThreadUtils;

import java.io.File;
import java.util.Date;

/**
 * 录音器
 */
public class VoiceRecorder {
    private AudioManager audioManager;
    /**
     * Null when idle; startRecording replaces it, and the stop methods release it and set it back
     * to null.
     */
    MediaRecorder recorder;
    private String outputPath = "";
    private boolean recording = false;
    private long startTime;
    private Handler handler;

    public VoiceRecorder(final Handler handler) {
        this.handler = handler;
        audioManager = (AudioManager) App.INSTANCE.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * start recording to the file
     */
    public String startRecording(Context appContext) {
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        try {
            // A recorder left from an earlier start is released first, so only one holds the
            // microphone.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }

            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            try {
                Resources resources = App.INSTANCE.getResources();
                // The bit rate is looked up by resource name at run time. When no such resource
                // exists, getIdentifier returns 0 and getInteger throws NotFoundException, which
                // falls back to 7950.
                int identifier = resources.getIdentifier("rc_audio_encoding_bit_rate", "integer", App.INSTANCE.getPackageName());
                int anInteger = resources.getInteger(identifier);
                recorder.setAudioEncodingBitRate(anInteger);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                recorder.setAudioEncodingBitRate(7950);
            }

            // The current time in milliseconds gives each start its own file name.
            outputPath = appContext.getCacheDir() + File.separator + System.currentTimeMillis() + "temp.voice";

            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();
            recording = true;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The flag is read on every loop, so clearing recording stops the ticks
                        // within about 100 ms.
                        while (recording) {
                            VoiceRecorder.this.handler.sendMessage(Message.obtain());
                            SystemClock.sleep(100);
                        }
                    } catch (Exception e) {
                        LogUtils.errorWithCause("voice", e);
                    }
                }
            }).start();
            // Set 100 ms ahead of the real start, so getElapsedMillis stays at 0 for the first 100
            // ms.
            startTime = new Date().getTime() + 100;
        } catch (Exception e) {
            // prepare() failed
            LogUtils2.error("voice", "prepare() failed");
            // A failure in setup, prepare or start frees the focus and the recorder and leaves
            // recorder null, so the stop methods then do nothing.
            abandonAudioFocus();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
        return outputPath;
    }

    /**
     * stop the recording and delete the recorded file
     *
     */
    public void cancelRecording() {
        abandonAudioFocus();
        if (recorder != null) {
            try {
                // 停止录音
                recorder.setOnErrorListener(null);
                // stop throws when nothing has been captured yet; this is ignored because the file
                // is deleted anyway.
                recorder.stop();
            } catch (IllegalStateException ignored) {
            } catch (RuntimeException ignored) {
            }
            recorder.release();
            recorder = null;
            if (!TextUtils.isEmpty(outputPath)) {
                File file = new File(outputPath);
                if (file.exists() && !file.isDirectory()) {
                    file.delete();
                }
            }
            recording = false;
        }
    }

    public int stopAndGetDuration() {
        abandonAudioFocus();
        int duration = 0;
        if (recorder != null) {
            // The flag is cleared first so the tick thread stops, and the field is nulled so a
            // second call returns 0 and does nothing.
            recording = false;
            recorder.setOnErrorListener(null);
            MediaRecorder recorder = this.recorder;
            this.recorder = null;


            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        recorder.stop();
                    } catch (Exception ignored) {
                    }
                    recorder.release();
                }
            });
            long nowTime = new Date().getTime();
            if (!TextUtils.isEmpty(outputPath)) {
                File file = new File(outputPath);
                // A file of 1024 bytes or less counts as empty and gives 0. Example: a start at
                // time T sets startTime to T + 100, so stopping at T + 2650 gives 2550 / 1000 = 2
                // seconds, truncated.
                if (file.exists() && file.isFile() && file.length() > 1024) {
                    duration = (int) (nowTime - startTime) / 1000;
                }
            }
        }
        return duration;
    }

    private void abandonAudioFocus() {
        audioManager.abandonAudioFocus(null);
    }

    /**
     * @return the elapsed milliseconds
     */
    public long getElapsedMillis() {
        // Clamped at 0 because startTime runs 100 ms ahead of the real start.
        long elapsedMillis = Math.max(0, System.currentTimeMillis() - startTime);
        return elapsedMillis;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Last-resort cleanup if the object is collected while it still holds a recorder.
        if (recorder != null) {
            recorder.release();
        }
        abandonAudioFocus();
    }

    public boolean isRecording() {
        return recording;
    }

    public String getOutputPath() {
        return outputPath;
    }
}
