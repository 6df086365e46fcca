/*
 * Process-wide store of parsed filter configs, each keyed by theme or style name. Theme entries
 * map adjustment names to levels for FaceThemeFilter, and style entries hold the built style
 * strings for StyleFilter. Entries are only added or replaced, never removed.
 */
package com.lorrenia.stvideosdk.core.filter;

import java.util.HashMap;
import java.util.Map;

public class FilterConfigCache {

    private Map<String,Map<String, Float>> themeConfigs = new HashMap<>();

    private Map<String,String> styleConfigs= new HashMap<>();

    private FilterConfigCache() {
    }

    public static FilterConfigCache getInstance() {
        return InstanceHolder.instance;
    }

    Map<String, Float> getThemeConfig(String theme) {
        return themeConfigs.get(theme);
    }

    void putThemeConfig(String theme, Map<String, Float> faceThemeConfigData) {
        themeConfigs.put(theme, faceThemeConfigData);
    }

    String getStyleConfig(String type) {
        return styleConfigs.get(type);
    }

    void putStyleConfig(String type, String styleConfigData) {
        styleConfigs.put(type, styleConfigData);
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily.
     */
    private static class InstanceHolder {
        private static final FilterConfigCache instance = new FilterConfigCache();
    }
}
