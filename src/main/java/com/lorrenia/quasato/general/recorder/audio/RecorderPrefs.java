/*
 * Persists recorder settings in one SharedPreferences file through a lazily created singleton.
 * Each setting pairs a key constant with a typed getter and setter built on the generic put and
 * get helpers, and each getter supplies its own default for a missing key. Writes are committed
 * synchronously. A few getters reshape what they read: the audio effect falls back to a stored or
 * built-in default and avoids autotune on x86, the latency adjustment is clamped, and latency info
 * is decoded from JSON. The effect list is saved in the comma-separated form that
 * AudioEffectManager.updateEffectListFromString splits.
 */
package com.lorrenia.quasato.general.recorder.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.quasato.audio.effect.AudioEffectType;
import com.lorrenia.quasato.general.bean.LatencyInfo;

import java.util.List;

public class RecorderPrefs {
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls share
     * one object.
     */
    private static RecorderPrefs instance;
    /**
     * Read once when the instance is built; every preference read and write goes through this
     * context.
     */
    public Context context = App.INSTANCE;

    private RecorderPrefs() {
    }

    public static synchronized RecorderPrefs getInstance() {
        if (instance == null) {
            instance = new RecorderPrefs();
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        // Mode 0 is Context.MODE_PRIVATE. Every accessor goes through this one "quasato" file.
        return this.context.getSharedPreferences("quasato", 0);
    }

    /**
     * Each put uses commit(), which writes to disk synchronously on the calling thread; its
     * success result is discarded.
     */
    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static final String SOLO_BEAUTY_FACE_OPEN_FIRST_SP = "solo_beauty_face_open_first_sp";
    public static final String BEAUTY_FACE_ICON_STATE_SP = "beauty_face_icon_state_sp";
    public static final String PITCH_OPEN_FIRST_SP = "pitch_open_first_sp";
    public static final String CONTROL_VIDEO_FILTER = "control_video_filter";
    public static final String SOLO_AUDIO_OPEN_FIRST_SP = "solo_audio_open_first_sp";
    public static final String CONTROL_VIDEO_CAMERA = "control_video_camera";
    /**
     * Used as a prefix: setVolumePrefix(2, 80) stores 80 under control_volume_prefix_2.
     */
    public static final String CONTROL_VOLUME_ACC = "control_volume_prefix_";
    public static final String CONTROL_AUDIO_EFFECT = "control_audio_effect";

    public boolean isSoloBeautyFaceOpenFirst() {
        return getBoolean(SOLO_BEAUTY_FACE_OPEN_FIRST_SP, false);
    }

    public void setBeautyFaceIconState(boolean isOn) {
        putBoolean(BEAUTY_FACE_ICON_STATE_SP, isOn);
    }

    /**
     * Unlike most flags here, this one and isPitchOpenFirst read true when nothing is stored.
     */
    public boolean isBeautyFaceIconState() {
        return getBoolean(BEAUTY_FACE_ICON_STATE_SP, true);
    }

    public void setPitchOpenFirst(boolean isFirst) {
        putBoolean(PITCH_OPEN_FIRST_SP, isFirst);
    }

    public boolean isPitchOpenFirst() {
        return getBoolean(PITCH_OPEN_FIRST_SP, true);
    }

    public void setVideoFilter(int index) {
        putInt(CONTROL_VIDEO_FILTER, index);
    }

    public int getVideoFilter() {
        return getInt(CONTROL_VIDEO_FILTER, 0);
    }

    public void setSoloAudioOpenFirst(boolean isFirst) {
        putBoolean(SOLO_AUDIO_OPEN_FIRST_SP, isFirst);
    }

    public boolean isSoloAudioOpenFirst() {
        return getBoolean(SOLO_AUDIO_OPEN_FIRST_SP, false);
    }

    public void setVideoCamera(int index) {
        putInt(CONTROL_VIDEO_CAMERA, index);
    }

    public int getVideoCamera() {
        return getInt(CONTROL_VIDEO_CAMERA, 0);
    }

    public void setVolumePrefix(int type, int volume) {
        putInt(CONTROL_VOLUME_ACC + type, volume);
    }

    public int getVolumePrefix(int type) {
        // Returns -1 when nothing was saved for that type.
        return getInt(CONTROL_VOLUME_ACC + type, -1);
    }

    public void setAudioEffect(String effectType) {
        putString(CONTROL_AUDIO_EFFECT, effectType);
    }

    /**
     * A missing or empty value falls back to getDefaultEffect, which itself falls back to PARTY's
     * name. On x86 devices a resolved AUTOTUNE becomes NONE, in line with AudioEffectManager,
     * which registers no autotune entry there.
     */
    public String getAudioEffect() {
        String effectType = getString(CONTROL_AUDIO_EFFECT, "");
        if (TextUtils.isEmpty(effectType)) {
            effectType = getDefaultEffect();
        }
        if (DeviceUtils.isX86Device() && effectType.equals(AudioEffectType.AUTOTUNE.name())) {
            effectType = AudioEffectType.NONE.name();
        }
        return effectType;
    }

    public static final String LATENCY_ADJUST = "control_latency_adjust";

    public void setLatencyAdjust(int adjustValue) {
        putInt(LATENCY_ADJUST, adjustValue);
    }

    public int getLatencyAdjust() {
        // Unset yields -9999, which passes through unchanged because it is not positive; a saved
        // positive value such as 30 is clamped to 0, while -120 is returned as is.
        int valueSaved = getInt(LATENCY_ADJUST, -9999);
        if (valueSaved > 0) {
            //录音延迟是负数
            valueSaved = 0;
        }
        return valueSaved;
    }

    public static final String IS_NEED_EARBACK = "is_need_earback";

    public void setEarbackNeeded(boolean isNeedEarback) {
        putBoolean(IS_NEED_EARBACK, isNeedEarback);
    }

    public boolean isEarbackNeeded() {
        return getBoolean(IS_NEED_EARBACK, false);
    }

    public static final String KEY_FEATURE_EARBACK = "feature_earback";

    public void setFeatureEarback(boolean isEarbackNeeded) {
        putBoolean(KEY_FEATURE_EARBACK, isEarbackNeeded);
    }

    /**
     * Defaults to true, unlike isEarbackNeeded, which defaults to false.
     */
    public boolean isFeatureEarback() {
        return getBoolean(KEY_FEATURE_EARBACK, true);
    }

    public static final String SET_EARBACK_BY_USER = "set_earback_by_user";

    /**
     * 标记用户主动更改过earback
     */
    public void markEarbackSetByUser() {
        putBoolean(SET_EARBACK_BY_USER, true);
    }

    public boolean isEarbackSetByUser() {
        return getBoolean(SET_EARBACK_BY_USER, false);
    }

    public static final String KEY_LATENCY_INFO = "key_latency_info";

    public void setLatencyInfo(LatencyInfo latencyInfo) {
        // Stored as a JSON string through JsonUtils; getLatencyInfo decodes the same key.
        putString(KEY_LATENCY_INFO, JsonUtils.toJson(latencyInfo));
    }

    public LatencyInfo getLatencyInfo() {
        // Returns null when no JSON was saved; otherwise the decoding result comes from JsonUtils.
        String json = getString(KEY_LATENCY_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            return JsonUtils.fromJson(json, LatencyInfo.class);
        }
        return null;
    }

    /**
     * Reads the default from the saved LatencyInfo, or returns 0 when none is saved.
     */
    public long getDefaultLatency() {
        LatencyInfo latencyInfo = getLatencyInfo();
        if (latencyInfo != null) {
            return latencyInfo.getLatencyDefault();
        }
        return 0;
    }

    public static final String KEY_AUDIO_STREAM_TYPE = "key_audio_stream_type";
    public static final String KEY_SAMPLE_RATE_FROM_SERVER = "key_samplerate_from_server";

    /**
     * 授录参数
     */
    public void setSampleRateFromServer(int sampleRateFromServer) {
        putInt(KEY_SAMPLE_RATE_FROM_SERVER, sampleRateFromServer);
    }

    public int getSampleRateFromServer() {
        // Returns -1 when no server value was ever saved.
        return getInt(KEY_SAMPLE_RATE_FROM_SERVER, -1);
    }

    /**
     * 设置 音频临时文件的audio stream type
     *
     * @param streamType {@link android.media.AudioManager} 里面的 STREAM_XXX 常量
     */
    public void setAudioStreamType(int streamType) {
        putInt(KEY_AUDIO_STREAM_TYPE, streamType);
    }

    /**
     * audio stream type,如果没有，返回默认 {@link android.media.AudioManager#STREAM_MUSIC}
     */
    public int getAudioStreamType() {
        return getInt(KEY_AUDIO_STREAM_TYPE, AudioManager.STREAM_MUSIC);
    }

    private static final String KEY_AUDIO_RECORDER_CHANNEL_COUNT = "key_audio_recorder_channel_count";

    public int getRecorderChannelCount() {
        // Defaults to 1 channel when unset; the user-debugged channel count below uses the same
        // default.
        return getInt(KEY_AUDIO_RECORDER_CHANNEL_COUNT, 1);
    }

    public void setRecorderChannelCount(int channels) {
        putInt(KEY_AUDIO_RECORDER_CHANNEL_COUNT, channels);
    }

    private static final String KEY_USER_ADJUSTED_LATENCY = "key_user_adjusted_latency";

    /**
     * 设置用户是否因为感受调整延时
     *
     * @param isUserChanged true表示已经调整
     */
    public void setUserAdjustedLatency(boolean isUserChanged) {
        putBoolean(KEY_USER_ADJUSTED_LATENCY, isUserChanged);
    }

    /**
     * 是否被用户调整过延时
     */
    public boolean isUserAdjustedLatency() {
        return getBoolean(KEY_USER_ADJUSTED_LATENCY, false);
    }

    public void setSoloBeautyFaceOpenFirst(boolean isOpenFirst) {
        putBoolean(SOLO_BEAUTY_FACE_OPEN_FIRST_SP, isOpenFirst);
    }

    private static final String KEY_HAVE_USER_DEBUGED_GOOD_RECORDER_PARAMS = "key_have_user_debuged_good_recorder_params";

    public boolean isGoodParamsDebugged(){
        return getBoolean(KEY_HAVE_USER_DEBUGED_GOOD_RECORDER_PARAMS, false);
    }

    public void setGoodParamsDebugged(boolean isDebugedGoodParams){
        putBoolean(KEY_HAVE_USER_DEBUGED_GOOD_RECORDER_PARAMS, isDebugedGoodParams);
    }

    private static final String KEY_USER_DEBUGED_RECORDER_CHANNEL_COUNT = "key_user_debuged_recorder_channel_count";

    public int getUserDebuggedChannelCount(){
        return getInt(KEY_USER_DEBUGED_RECORDER_CHANNEL_COUNT, 1);
    }

    public void setUserDebuggedChannelCount(int channels){
        putInt(KEY_USER_DEBUGED_RECORDER_CHANNEL_COUNT, channels);
    }

    private static final String KEY_USER_DEBUGED_RECORDER_SAMPLERATE = "key_user_debuged_recorder_samplerate";
    public int getUserDebuggedSampleRate(){
        // Returns -1 when no debugged sample rate was saved.
        return getInt(KEY_USER_DEBUGED_RECORDER_SAMPLERATE, -1);
    }

    public void setUserDebuggedSampleRate(int samplerate){
        putInt(KEY_USER_DEBUGED_RECORDER_SAMPLERATE, samplerate);
    }

    private static final String KEY_VALID_AUDIO_EFFECT_LIST_STR = "key_valid_audio_effect_list_str";
    /**
     * Joins names with commas and no trailing separator, e.g. [NONE, HALL] becomes NONE,HALL. A
     * null or empty list, or a join that comes out empty such as a single empty name, leaves the
     * stored value unchanged.
     */
    public void saveValidEffectList(List<String> effctList){
        if(effctList != null && effctList.size() > 0){
            StringBuilder strBuilder = new StringBuilder();
            int size = effctList.size();
            if(size >= 1){
                for(int i=0; i<size-1; i++){
                    strBuilder.append(effctList.get(i)).append(",");
                }
                strBuilder.append(effctList.get(size-1));
            }

            String effectListStr = strBuilder.toString();
            if(!TextUtils.isEmpty(effectListStr)){
                putString(KEY_VALID_AUDIO_EFFECT_LIST_STR, effectListStr);
            }
        }
    }

    public String getValidEffectListStr(){
        // Default selection used until a list is saved; it is the same list as the
        // record_effect_list line logged by AudioEffectManager, and its AUTO TUNE token keeps the
        // space when split.
        return getString(KEY_VALID_AUDIO_EFFECT_LIST_STR, "NONE,CUSTOM,HALL,PARTY,DISTANT,AUTO TUNE,FASCINATING,WARM");
    }

    private static final String KEY_CUSTOM_EFFECT_PARAM_OF_REVERB = "key_custom_effect_param_of_reverb";

    public int getCustomReverb() {
        // Returns 75 when unset; the room size below returns 64.
        return getInt(KEY_CUSTOM_EFFECT_PARAM_OF_REVERB, 75);
    }

    public void setCustomReverb(int reverb) {
        putInt(KEY_CUSTOM_EFFECT_PARAM_OF_REVERB, reverb);
    }

    private static final String KEY_CUSTOM_EFFECT_PARAM_OF_ROOMSIZE = "key_custom_effect_param_of_roomsize";

    public int getCustomRoomSize() {
        return getInt(KEY_CUSTOM_EFFECT_PARAM_OF_ROOMSIZE, 64);
    }

    public void setCustomRoomSize(int roomSize) {
        putInt(KEY_CUSTOM_EFFECT_PARAM_OF_ROOMSIZE, roomSize);
    }

    private static final String KEY_IS_FIRST_SHOW_CUSTOM_EFFECT_GUIDE = "key_is_first_show_custom_effect_guide";

    public boolean isFirstShowCustomEffectGuide() {
        // Reads true until a false value is stored.
        return getBoolean(KEY_IS_FIRST_SHOW_CUSTOM_EFFECT_GUIDE, true);
    }

    public void setFirstShowCustomEffectGuide(boolean isFirst) {
        putBoolean(KEY_IS_FIRST_SHOW_CUSTOM_EFFECT_GUIDE, isFirst);
    }

    private static final String KEY_DEFAULT_EFFECT = "key_default_effect";

    public String getDefaultEffect() {
        // Falls back to PARTY's enum name, the same default AudioEffectManager.getEffectByName
        // starts from.
        return getString(KEY_DEFAULT_EFFECT, AudioEffectType.PARTY.name());
    }

    public void setDefaultEffect(String type) {
        // Null or empty types are ignored, so a saved default can be replaced but never cleared
        // through this setter.
        if (!TextUtils.isEmpty(type)) {
            putString(KEY_DEFAULT_EFFECT, type);
        }
    }
}
