/*
 * Keeps the app's catalogue of audio effects and the ordered subset currently offered. The private
 * constructor fills a map from resource display strings to AudioEffect objects, and getInstance
 * hands out one lazily built instance. An update call, given a comma-separated string or a list of
 * names, rebuilds validEffects in the given order. It also records each effect type's position in
 * effectIndexes, so getEffectIndex can turn a type into a list position, with a fallback type.
 * getEffectByName separately turns a saved name into an AudioEffectType, and it accepts a few
 * older names.
 */
package com.lorrenia.quasato.general.recorder.audio;

import android.text.TextUtils;

import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.audio.AudioEffect;
import com.lorrenia.quasato.audio.effect.AudioEffectType;
import com.lorrenia.quasato.general.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 音效管理器:包括对音效的控制
 */

public class AudioEffectManager {
    private static final String tag = AudioEffectManager.class.getSimpleName();

    /**
     * Catalogue of every registered effect, keyed by the display string read from resources in the
     * constructor; names passed to updateValidEffectList must equal those strings exactly to be
     * found.
     */
    private HashMap<String,AudioEffect> effectsByName = new HashMap<String, AudioEffect>();
    /**
     * Selected effects in caller order; it starts empty and stays empty until an update call
     * brings at least one matching name.
     */
    private ArrayList<AudioEffect> validEffects;
    /**
     * Maps each selected effect's type to its position in validEffects; it is cleared and rebuilt
     * together with that list so the two stay aligned.
     */
    private HashMap<AudioEffectType,Integer> effectIndexes;


    /**
     * Returns the one shared instance; the holder class is initialized on the first call, and JVM
     * class initialization creates the instance once even when several threads call at the same
     * moment.
     */
    public static AudioEffectManager getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Splits on commas and delegates; null or empty input returns false and keeps the current
     * selection. Tokens are not trimmed, so "NONE, HALL" looks up " HALL" with its leading space.
     */
    public boolean updateEffectListFromString(String effectListStr){
        boolean ret = false;

        if(!TextUtils.isEmpty(effectListStr)){
            String[] effectList = effectListStr.split(",");
            if(effectList != null && effectList.length > 0){
                ret = updateValidEffectList(Arrays.asList(effectList));
            }


        }

        return ret;
    }

    //包括过滤和排序
    public boolean updateValidEffectList(List<String> validEffectNameList){
        boolean ret;
        int index = 0;
        AudioEffect audioEffectBean = null;

        // Null or empty input returns false and leaves the current selection untouched; otherwise
        // both collections are cleared first so no entry from a previous call survives.
        if(validEffectNameList != null && validEffectNameList.size() > 0){
            validEffects.clear();
            effectIndexes.clear();

            // Keeps input order and skips names with no catalogue entry; index counts only kept
            // effects, so if names A, B, C arrive and only B is unknown, A gets 0 and C gets 1. A
            // repeated name is added to the list twice, and its type keeps the later index.
            for(int i=0; i<validEffectNameList.size(); i++){
                audioEffectBean = effectsByName.get(validEffectNameList.get(i));
                if(audioEffectBean != null){
                    validEffects.add(audioEffectBean);
                    effectIndexes.put(audioEffectBean.getEffectType(),index++);

                }

            }

            LogUtils2.debug(tag,"updateValidEffectList: "+ validEffects);
            // True is returned even when no name matched and the selection ended up empty.
            ret = true;

        }else{
            //列表为空则不更新,使用以前的
            ret = false;

        }

        return ret;
    }

    /**
     * Returns the same list instance that updates clear and refill, so a caller holding it sees
     * later changes.
     */
    public ArrayList<AudioEffect> getValidEffects(){
        return validEffects;
    }

    /**
     * Looks up the requested type, then the fallback type; if neither is selected the result is 0,
     * which is also the first item's position.
     */
    public int getEffectIndex(AudioEffectType audioEffect, AudioEffectType defaultEffect) {
        int effectIndex = 0;
        Integer IntegerIndex = effectIndexes.get(audioEffect);

        if(IntegerIndex == null){
            //如果找不到音效，则使用默认音效代替
            IntegerIndex = effectIndexes.get(defaultEffect);
            if(IntegerIndex != null){
                effectIndex = IntegerIndex;

            }

        }else {
            effectIndex = IntegerIndex;
            
        }

        return effectIndex;
    }

    /**
     * Converts a stored effect name to its type. An exact enum name wins; otherwise a few older
     * names map case-insensitively to current types, and anything else stays PARTY.
     */
    public AudioEffectType getEffectByName(String effectName){
        LogUtils2.debug("Bram321","getEffectByName()--->>effectName = "+effectName);

        AudioEffectType audioEffect = AudioEffectType.PARTY;//默认为酒吧
        try {
            // valueOf is case-sensitive and throws IllegalArgumentException for unknown names; for
            // example "hall" matches no alias below and ends as PARTY.
            audioEffect = AudioEffectType.valueOf(effectName);

        }catch (IllegalArgumentException e){
            e.printStackTrace();
            //老的常量兼容
            if("KTV".equalsIgnoreCase(effectName)){
                audioEffect = AudioEffectType.PARTY;

            }else if("PHONOGRAPH".equalsIgnoreCase(effectName)){
                audioEffect = AudioEffectType.VINYL;

            }else if("MAGNETIC".equalsIgnoreCase(effectName)){
                audioEffect = AudioEffectType.FASCINATING;

            }else if("ETHEREAL".equalsIgnoreCase(effectName)){
                audioEffect = AudioEffectType.DREAMLIKE;

            }else if("DIZZY".equalsIgnoreCase(effectName)){
                audioEffect = AudioEffectType.PSY;

            }else if("NEW_DISTANT".equalsIgnoreCase(effectName)){
                audioEffect = AudioEffectType.HALL;

            }

        }catch (Exception e){
            // A null name reaches this branch, since Enum.valueOf throws NullPointerException for
            // it; the PARTY default is kept.
            e.printStackTrace();

        }

        LogUtils2.debug("Bram321","getEffectByName()--->>final-->>audioEffect = "+audioEffect.name());

        return audioEffect;
    }

    /**
     * Fills the catalogue; because keys are resource strings, two resources resolving to the same
     * text would leave only the later entry.
     */
    private AudioEffectManager(){
        // 音效集合
        effectsByName.put(ResourceUtils.getString(R.string.sm_audio_effect_none), new AudioEffect(AudioEffectType.NONE, ResourceUtils.getString(R.string.sm_audio_effect_none), R.drawable.icon_effect_none));
        effectsByName.put(ResourceUtils.getString(R.string.sm_audio_effect_ktv), new AudioEffect(AudioEffectType.PARTY, ResourceUtils.getString(R.string.sm_audio_effect_ktv), R.drawable.icon_effect_ktv));

        // Autotune is registered only on non-x86 devices, so on x86 its name never matches in
        // updateValidEffectList and it cannot be selected.
        if (!DeviceUtils.isX86Device()) {
            effectsByName.put(ResourceUtils.getString(R.string.sm_audio_effect_autotune), new AudioEffect(AudioEffectType.AUTOTUNE, ResourceUtils.getString(R.string.sm_audio_effect_autotune), R.drawable.icon_effect_autotune));
        }
        effectsByName.put(ResourceUtils.getString(R.string.sm_audio_effect_hall), new AudioEffect(AudioEffectType.HALL, ResourceUtils.getString(R.string.sm_audio_effect_hall), R.drawable.icon_effect_hall));
        effectsByName.put(ResourceUtils.getString(R.string.sm_audio_effect_old_distant), new AudioEffect(AudioEffectType.DISTANT, ResourceUtils.getString(R.string.sm_audio_effect_old_distant), R.drawable.icon_effect_distant));
        effectsByName.put(ResourceUtils.getString(R.string.sm_audio_effect_warm), new AudioEffect(AudioEffectType.WARM, ResourceUtils.getString(R.string.sm_audio_effect_warm), R.drawable.icon_effect_warm));
        effectsByName.put(ResourceUtils.getString(R.string.sm_audio_effect_vinyl), new AudioEffect(AudioEffectType.VINYL, ResourceUtils.getString(R.string.sm_audio_effect_vinyl), R.drawable.icon_effect_vinyl));
        effectsByName.put(ResourceUtils.getString(R.string.sm_audio_effect_magnetic), new AudioEffect(AudioEffectType.FASCINATING, ResourceUtils.getString(R.string.sm_audio_effect_magnetic), R.drawable.icon_effect_magnetic));
        effectsByName.put(ResourceUtils.getString(R.string.sm_audio_effect_ethereal), new AudioEffect(AudioEffectType.DREAMLIKE, ResourceUtils.getString(R.string.sm_audio_effect_ethereal), R.drawable.icon_effect_ethereal));
        effectsByName.put(ResourceUtils.getString(R.string.sm_audio_effect_dizzy), new AudioEffect(AudioEffectType.PSY, ResourceUtils.getString(R.string.sm_audio_effect_dizzy), R.drawable.icon_effect_dizzy));

        // 自定义音效
        effectsByName.put(ResourceUtils.getString(R.string.sm_audio_effect_custom), new AudioEffect(AudioEffectType.CUSTOM, ResourceUtils.getString(R.string.sm_audio_effect_custom), R.drawable.icon_effect_custom, R.drawable.icon_effect_custom_edit));

        //valid effects:选中的音效且可以显示的
        validEffects = new ArrayList<AudioEffect>();
        // Both collections start empty; getValidEffects returns nothing until an update has run.
        effectIndexes = new HashMap<AudioEffectType,Integer>();

        LogUtils2.debug(tag,"effect_list:NONE,PARTY,HALL,DISTANT,AUTO TUNE,WARM,VINYL,FASCINATING,DREAMLIKE,PSY");
        LogUtils2.debug(tag,"record_effect_list:NONE,CUSTOM,HALL,PARTY,DISTANT,AUTO TUNE,FASCINATING,WARM");

    }

    /**
     * 单实例holder类
     */
    private static class InstanceHolder{
        private static AudioEffectManager instance = new AudioEffectManager();
    }
}
