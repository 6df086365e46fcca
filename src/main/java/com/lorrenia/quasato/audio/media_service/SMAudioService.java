/*
 * Wraps one native audio service instance behind a long handle and passes native events on to Java
 * listeners. Construction loads the native libraries. A subclass then calls createService, which
 * stores the handle returned by its own nativeCreateService, and every native method afterwards
 * takes that handle as its first argument. Native code reports sound events and errors through
 * jniCallback and onErrorCallBack, which hand them to each non-null listener in list order.
 */
package com.lorrenia.quasato.audio.media_service;

import android.support.annotation.Keep;
import android.util.Log;

import com.lorrenia.quasato.audio.SMRecordParams;
import com.lorrenia.quasato.media.MediaHelper;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
 * 底层录制服务
 */

public abstract class SMAudioService {
    private static final String TAG = SMAudioService.class.getSimpleName();

    protected long nativeHandle;//实例的引用句柄
    protected boolean isRunning = false;

    private ArrayList<AudioServiceListener> listeners = new ArrayList<>();


    /**
     * The library load must come before any native method here or in a subclass runs. A load
     * failure is only printed, so it surfaces later as an UnsatisfiedLinkError on the first native
     * call.
     */
    public SMAudioService() {
        try {
            MediaHelper.loadNativeLibraries();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

    }


    protected abstract long nativeCreateService();

    protected abstract void initService(long handle, SMRecordParams audioParams);

    /**
     * Dispatches to the most derived override of nativeCreateService, so the stored handle belongs
     * to the subclass's own native service.
     */
    protected void createService() {
        nativeHandle = nativeCreateService();
        Log.d(TAG, "createServiceInstance instanceId: " + nativeHandle);
    }

    /**
     * JNI层的回调，通知所有监听者
     */
    @Keep
    public synchronized void jniCallback(int type, int param) {
        // Both callbacks synchronize on this service, so a sound event and an error report are
        // never delivered at the same time. Null entries are skipped. A
        // ConcurrentModificationException stops delivery to the remaining listeners for that event
        // and is only printed.
        Log.d(TAG, " jniCallback method,type:" + type + "callbackSize: " + listeners.size());
        try {
            if (listeners.size() > 0) {
                for (AudioServiceListener listener : listeners) {
                    if (listener != null) {
                        listener.onSoundEvent(type,param);
                    }
                }
            }
        } catch (ConcurrentModificationException exception) {
            exception.printStackTrace();
        }
    }


    @Keep
    public synchronized void onErrorCallBack(String msg) {
        Log.d(TAG, " onErrorCallBack " + msg);
        try {
            if (listeners.size() > 0) {
                for (AudioServiceListener listener : listeners) {
                    if (listener != null) {
                        listener.onErrorMessage(msg);
                    }
                }
            }
        } catch (ConcurrentModificationException exception) {
            exception.printStackTrace();
        }
    }


    public native void destroyService(long instanceId);



    public native void onSeek(long instanceId, double currentTime, double totalTime);

    public native double getDisplayPosition(long instanceId);


    protected native void setIsPlugHeadphone(long instanceId, boolean isPlugHeadphone);
    protected abstract void setGuideVolume(long instanceId, float volume);
    protected native void setVoiceVolume(long instanceId, float volume);
    protected native void setInstrumentalVolume(long instanceId, float volume);
    protected native void onFxSelect(long instanceId, int fxId);

    public native void playBackgroundMusic(long instanceId, String path);

    public native void playBackgroundEffect(long instanceId, String path);


    private native void setSongKeyChanges(long instanceId, float[] startTimes, int[] keysBefore,int[] keysAfter,int channelIndex);


    public interface AudioServiceListener {


        void onSoundEvent(int code,int param);

        void onErrorMessage(String msg);
    }

}
