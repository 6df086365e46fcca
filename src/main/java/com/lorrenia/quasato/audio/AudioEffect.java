package com.lorrenia.quasato.audio;

import com.lorrenia.quasato.audio.effect.AudioEffectType;

/**
 * One entry of the audio effect tray: the effect, its shown name and icons, and whether it is
 * offered (enabled) and kept for VIP users.
 */
public class AudioEffect {
    private final AudioEffectType type;
    private final String name;
    private final int iconRes;
    private final int customIconRes;
    private boolean enabled = true;
    private boolean vip = false;

    public AudioEffect(AudioEffectType type, String name, int iconRes) {
        this(type, name, iconRes, iconRes);
    }

    public AudioEffect(AudioEffectType type, String name, int iconRes, int customIconRes) {
        this.type = type;
        this.name = name;
        this.iconRes = iconRes;
        this.customIconRes = customIconRes;
    }

    public AudioEffectType getType() {
        return type;
    }

    public AudioEffectType getEffectType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * The icon shown while a CUSTOM effect is the selected one.
     */
    public int getCustomIconRes() {
        return customIconRes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        return "AudioEffect{" + type + ", " + name + "}";
    }
}
