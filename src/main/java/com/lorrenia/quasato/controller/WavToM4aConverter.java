/*
 * Converts a WAV file to M4A by picking an encoder for the running Android version:
 * M4aEncoderApi18 from API 18 up, M4aEncoderApi16 on API 16 and 17, and none below that. All calls
 * forward to that delegate. Without one, they do nothing and convertSync returns 1.
 */
package com.lorrenia.quasato.controller;

import android.os.Build;

import com.lorrenia.quasato.audio.AudioController;
import com.lorrenia.quasato.audio.AudioEncoder;
import com.lorrenia.quasato.audio.M4aEncoderApi16;
import com.lorrenia.quasato.audio.M4aEncoderApi18;

public class WavToM4aConverter  implements AudioController{


    /**
     * Null below API 16, which is why every forwarding method checks it.
     */
    private Encoder delegate;

    public WavToM4aConverter(String srcWavFilePath, String dstM4aFilePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            delegate = new M4aEncoderApi18(srcWavFilePath,dstM4aFilePath);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            delegate = new M4aEncoderApi16(srcWavFilePath,dstM4aFilePath);
        }
    }

    /**
     * Contract shared by both encoder classes, so the converter can hold either one.
     */
    public static interface Encoder {
        int getProgress();

        void start();

        void trim(long startMs, long endMs);

        void stop();

        void setListener(AudioEncoder.ConvertListener listener);

        int convertSync();
    }

    @Override
    public void stop() {
        if(delegate!=null){
            delegate.stop();
        }
    }

    public void trim(long pTrimStartMs, long pTrimEndMs) {
        if(delegate!=null){
            delegate.trim(pTrimStartMs, pTrimEndMs);
        }
    }

    public void updateProgress() {
        if(delegate!=null){
            // The progress value is read but not returned.
            delegate.getProgress();
        }
    }

    public void start() {
        if(delegate!=null){
            delegate.start();
        }
    }

    /**
     * Converts on the calling thread and returns the encoder's final status (4 done, 3 failed, 1 init
     * failed); 1 when no encoder fits this API level.
     */
    public int convertSync() {
        return delegate != null ? delegate.convertSync() : 1;
    }

    public void setListener(AudioEncoder.ConvertListener listener) {
        // A null listener is ignored, and so is any listener when no encoder exists.
        if(listener!=null &&delegate!=null){
            delegate.setListener(listener);
        }
    }
}
