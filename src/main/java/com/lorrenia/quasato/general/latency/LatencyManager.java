/*
 * Asks the server for latency settings for this device and the current audio setup. It stores the
 * answer in RecorderPrefs, AudioInfoCache and LatencyRepository, then picks the best stored
 * latency for that setup. fetchLatencyFromServer returns an Observable whose doOnNext does this
 * work, so nothing is applied until a caller subscribes and a response arrives.
 * getLatencyObservable wraps it so that, once one response has been applied, later calls get an
 * empty response without a request.
 */
package com.lorrenia.quasato.general.latency;

import android.media.AudioManager;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.general.bean.LatencyInfo;
import com.lorrenia.quasato.general.bean.LatencyResponse;
import com.lorrenia.quasato.general.bean.request.DeviceLatencyRequest;
import com.lorrenia.quasato.general.network.ApiServiceHolder;
import com.lorrenia.quasato.general.recorder.audio.RecorderPrefs;
import com.lorrenia.quasato.media.MediaHelper;
import com.lorrenia.quasato.user.UserManager2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * 延时管理类
 */
public class LatencyManager {

    /**
     * While true, getLatencyObservable asks the server. It is set false only after a non-null
     * response has been applied; from then on callers get an empty LatencyResponse instead.
     */
    private static boolean latencyFetched = true;
    private static final String LOG_TAG = LatencyManager.class.getSimpleName();
    /**
     * The holder class is initialised on the first getInstance, so the JVM creates the single
     * instance lazily and only once.
     */
    private static class InstanceHolder {
        private static LatencyManager instance = new LatencyManager();
    }

    public static LatencyManager getInstance() {
        return LatencyManager.InstanceHolder.instance;
    }

    private LatencyManager() {

    }


    public Observable<LatencyResponse> fetchLatencyFromServer() {
        String userId = UserManager2.INSTANCE.getCurrentUserId();
        // isEmpty is also true for null, so a missing user id is sent as an empty string.
        if(TextUtils.isEmpty(userId)){
            userId="";
        }

        // The request carries two setups: the cached one used for recording, with its buffer size,
        // and the device's own from MediaHelper, plus whether the user's tested parameters are in
        // force.
        SystemAudioInfo curAudioInfo = AudioInfoCache.getAudioInfo();
        int bufferSize = curAudioInfo.getBufferSize();
        SystemAudioInfo deviceAudioInfo = MediaHelper.getAudioProcessor(App.INSTANCE);
        boolean isGetLatencyDirectly = RecorderPrefs.getInstance().isGoodParamsDebugged();
        DeviceLatencyRequest latencyRequest = new DeviceLatencyRequest(
                DeviceIdUtils.getDeviceId(),
                userId,
                bufferSize,
                deviceAudioInfo.getSamplerate(),
                deviceAudioInfo.getRecordChannelCount(),
                deviceAudioInfo.getStreamType(),
                curAudioInfo.getSamplerate(),
                curAudioInfo.getRecordChannelCount(),
                curAudioInfo.getStreamType(),
                isGetLatencyDirectly,
                curAudioInfo.getAdaptationType());

        return ApiServiceHolder.INSTANCE.getApi().getDeviceLatency(latencyRequest).doOnNext(new Consumer<LatencyResponse>() {
            @Override
            public void accept(LatencyResponse latencyResponse) throws Exception {
                if (latencyResponse != null) {
                    LogUtils2.debug(LOG_TAG,"latencyResponse:" + latencyResponse.toString());

                    // This runs before the latency rows are saved, so they are keyed by the
                    // updated rate. The server rate goes to prefs even when the cache keeps the
                    // user's rate, and AudioInfoCache reads it when it builds without tested
                    // parameters.
                    if(latencyResponse.getSamplerate() > 0){
                        AudioInfoCache.applySamplerateIfAllowed(latencyResponse.getSamplerate());
                        RecorderPrefs.getInstance().setSampleRateFromServer(latencyResponse.getSamplerate());
                    }
                    LogUtils2.debug(LOG_TAG,"getSystemAudioInfo:" + AudioInfoCache.getAudioInfo());
                    RecorderPrefs.getInstance().setFeatureEarback(latencyResponse.hasFeatureEarBack());
                    if(!RecorderPrefs.getInstance().isEarbackSetByUser()){
                        RecorderPrefs.getInstance().setEarbackNeeded(latencyResponse.isEarBackOpen());
                    }
                    // Only STREAM_VOICE_CALL to STREAM_NOTIFICATION (0 to 5) are accepted. Unlike
                    // sample rate and channel count, the stream type reaches the cache even when
                    // tested parameters are stored.
                    if (latencyResponse.getStreamType() >= AudioManager.STREAM_VOICE_CALL && latencyResponse.getStreamType() <= AudioManager.STREAM_NOTIFICATION) {
                        RecorderPrefs.getInstance().setAudioStreamType(latencyResponse.getStreamType());
                        AudioInfoCache.setStreamType(latencyResponse.getStreamType());
                    }
                    // A valid count is always stored in prefs but reaches the cache only without
                    // tested parameters.
                    if (latencyResponse.getChannelCount() == 1 || latencyResponse.getChannelCount() == 2) {
                        RecorderPrefs.getInstance().setRecorderChannelCount(latencyResponse.getChannelCount());
                        AudioInfoCache.setChannelCountIfAllowed(latencyResponse.getChannelCount());
                    }
                    LatencyResponse.LatencyBean latencyBean = latencyResponse.latency;
                    if(latencyBean != null){
                        // -9999 is stored as 0 and any other value is negated, so a latencyPlug of
                        // 120 is saved as -120. Both values go under fromType 1, keyed by the
                        // cache's setup after the updates above: one as the headphone row and one
                        // as the non-headphone row.
                        int latencyPlug = (latencyBean.latencyPlug == -9999) ? 0 : latencyBean.latencyPlug * -1;
                        int latencyDefault = (latencyBean.latencyDefault == -9999) ? 0 : latencyBean.latencyDefault * -1;
                        SystemAudioInfo audioInfo = AudioInfoCache.getAudioInfo();
                        LatencyRepository.getInstance().saveLatency(audioInfo.getAdaptationType(),
                                audioInfo.getSamplerate(),audioInfo.getRecordChannelCount(),
                                audioInfo.getStreamType(),latencyPlug,true);
                        LatencyRepository.getInstance().saveLatency(audioInfo.getAdaptationType(),
                                audioInfo.getSamplerate(),audioInfo.getRecordChannelCount(),
                                audioInfo.getStreamType(),latencyDefault,false);
                    }
                    updateBestLatency();
                    // Reached only if every step above succeeds; after a null response or an
                    // exception, the next getLatencyObservable asks the server again.
                    latencyFetched = false;
                }
            }
        });
    }

    public Observable<LatencyResponse> getLatencyObservable() {
        Observable<LatencyResponse> result;

        if (!latencyFetched) {
            // Each subscription emits a new empty LatencyResponse and completes, leaving cache,
            // prefs and database untouched.
            result =  Observable.create(new ObservableOnSubscribe<LatencyResponse>() {
                @Override
                public void subscribe(ObservableEmitter<LatencyResponse> emitter) throws Exception {
                    LogUtils2.error(LOG_TAG,"getLatencyObservable():have gotten from server! just return!");
                    emitter.onNext(new LatencyResponse());
                    emitter.onComplete();
                }
            });
        } else {
            result = fetchLatencyFromServer();
        }
        return result;
    }


    public void updateBestLatency(){
        LatencyInfo latencyInfo;
        SystemAudioInfo audioInfo = AudioInfoCache.getAudioInfo();
        latencyInfo = LatencyRepository.getInstance().findBestLatencyInfo(audioInfo.getAdaptationType(),
                audioInfo.getSamplerate(),audioInfo.getRecordChannelCount(),
                audioInfo.getStreamType());
        // When nothing matches even by sample rate, saveLatencyInfo gets null and the latency info
        // already in prefs is kept.
        saveLatencyInfo(latencyInfo);
    }

    public void saveLatencyInfo(LatencyInfo newLatencyInfo){
        if(newLatencyInfo != null){
            // The timestamp, in milliseconds since the epoch, is set on the given object itself
            // before it is stored.
            newLatencyInfo.setLastUpdateTime(System.currentTimeMillis());
            RecorderPrefs.getInstance().setLatencyInfo(newLatencyInfo);
            LogUtils2.debug(LOG_TAG, "latencyInfo = " +  newLatencyInfo.toString());
        }
    }

}
