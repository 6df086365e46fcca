/*
 * Keeps one process-wide SystemAudioInfo that describes how recording is set up. It is built
 * lazily from MediaHelper's audio info through copy() and then adjusted from RecorderPrefs. Every
 * public method goes through getAudioInfo, so whichever is called first also builds the cache. The
 * IfAllowed variants leave the cache unchanged when the user's tested parameters are stored, which
 * keeps those values ahead of server-supplied ones.
 */
package com.lorrenia.quasato.general.latency;

import com.lorrenia.framework.App;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.general.recorder.audio.RecorderPrefs;
import com.lorrenia.quasato.media.MediaHelper;

public class AudioInfoCache {
    private static SystemAudioInfo cachedAudioInfo;

    /**
     * 获取录音使用的AudioInfo，首次调用时根据本地保存的参数初始化并缓存
     */
    public static SystemAudioInfo getAudioInfo() {
        if (cachedAudioInfo != null) {
            return cachedAudioInfo;
        } else {
            cachedAudioInfo = MediaHelper.getAudioProcessor(App.INSTANCE).copy();
            // 若用户通过测试选择了采样率，以用户选择的采样率为主
            if(RecorderPrefs.getInstance().isGoodParamsDebugged()){
                applySamplerateToInfo(cachedAudioInfo,RecorderPrefs.getInstance().getUserDebuggedSampleRate());
                cachedAudioInfo.setRecordChannelCount(RecorderPrefs.getInstance().getUserDebuggedChannelCount());
            }else{
                // 以服务器给出的采样率为依据
                int sampleRate = RecorderPrefs.getInstance().getSampleRateFromServer();
                // With -1, the sample rate, resample flag and buffer size of the device copy are
                // kept.
                if(sampleRate != -1) {
                    applySamplerateToInfo(cachedAudioInfo, sampleRate);
                }
                cachedAudioInfo.setRecordChannelCount(RecorderPrefs.getInstance().getRecorderChannelCount());
            }
            // Stream type comes from prefs in both branches.
            cachedAudioInfo.setStreamType(RecorderPrefs.getInstance().getAudioStreamType());
            return cachedAudioInfo;
        }
    }

    public static void applySamplerate(int samplerate) {
        SystemAudioInfo bestAudioInfo = getAudioInfo();
        applySamplerateToInfo(bestAudioInfo, samplerate);
    }

    public static void applySamplerateIfAllowed(int newSampleRate) {
        if(!RecorderPrefs.getInstance().isGoodParamsDebugged()){
            applySamplerateToInfo(getAudioInfo(), newSampleRate);
        }
    }

    public static void setChannelCount(int channelCount) {
        getAudioInfo().setRecordChannelCount(channelCount);
    }

    public static void setChannelCountIfAllowed(int newChannelCount) {
        if(!RecorderPrefs.getInstance().isGoodParamsDebugged()){
            getAudioInfo().setRecordChannelCount(newChannelCount);
        }
    }

    public static void setStreamType(int stream) {
        getAudioInfo().setStreamType(stream);
    }

    private static void applySamplerateToInfo(SystemAudioInfo bestAudioInfo, int samplerate) {
        // Rates of zero or below are ignored entirely.
        if (samplerate >  0) {
            // 采样率不为 44100 时需要重采样
            if(samplerate != 44100) {
                bestAudioInfo.setNeedResample(true);
            }else{
                bestAudioInfo.setNeedResample(false);
            }
            bestAudioInfo.setSamplerate(samplerate);
            SystemAudioInfo systemAudioInfo = MediaHelper.getAudioProcessor(App.INSTANCE);
            // The buffer size follows the device only when the rates agree. With a device rate of
            // 48000, applying 48000 sets needResample and keeps the device buffer size, while
            // applying 44100 clears needResample and sets the buffer size to 1024.
            if (samplerate == systemAudioInfo.getSamplerate()) {
                bestAudioInfo.setBufferSize(systemAudioInfo.getBufferSize());
            } else {
                bestAudioInfo.setBufferSize(1024);
            }
        }
    }
}
