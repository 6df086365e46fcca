/*
 * Applies a named face theme by spreading one strength over many FaceLiftFilter instances.
 * applyTheme gets the theme's per-name levels from FilterConfigCache, or builds them with
 * loadConfig from the theme's index.json. It then multiplies each level by the requested strength
 * and sends it through a reused FaceLiftFilter for that name. Every theme other than
 * "face_theme_nothing" is resolved against that base theme's names and levels, which the
 * constructor loads first.
 */
package com.lorrenia.stvideosdk.core.filter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import com.lorrenia.stvideosdk.core.util.AssetCacheUtil;
import com.lorrenia.stvideosdk.core.util.IteratorUtil;

class FaceThemeFilter extends BaseFilter {

    private String currentTheme;

    /**
     * Keyed by adjustment name and kept across themes, so each name has one filter.
     */
    private Map<String, FaceLiftFilter> faceLiftFilters = new HashMap<>();

    FaceThemeFilter() {
        applyType("face_theme_nothing");
    }

    @Override
    public boolean applyType(String previewName) {
        return applyTheme(previewName, 1.0F);
    }

    public boolean applyTheme(String theme, float value) {
        boolean succeed = true;
        this.value = String.valueOf(value);

        // Applying the current theme again returns true without sending anything, even when value
        // differs.
        if (!theme.equals(currentTheme)) {
            Map<String, Float> configData = FilterConfigCache.getInstance().getThemeConfig(theme);
            if (configData == null) {
                configData = loadConfig(theme);
            }
            if (configData != null) {
                for (String faceLiftType : configData.keySet()) {
                    FaceLiftFilter faceLiftFilter = faceLiftFilters.get(faceLiftType);
                    if (faceLiftFilter == null) {
                        faceLiftFilter = new FaceLiftFilter(faceLiftType);
                        faceLiftFilters.put(faceLiftType, faceLiftFilter);
                    }

                    Float level = configData.get(faceLiftType);
                    if (level != null) {
                        // Example: a stored level of 0.6 with value 0.5 sends 0.3.
                        faceLiftFilter.setLevel(level * value);
                    }
                }
                // Set only on success, so a theme that failed is tried again on the next call.
                currentTheme = theme;
            } else {
                succeed = false;
            }
        }

        return succeed;
    }

    private Map<String, Float> loadConfig(String type) {
        String filePath = String.format("components/face_theme/%s/index.json", type);

        try {
            Map<String, Float> themeFilterConfig = new HashMap<>();
            byte[] assetData = AssetCacheUtil.readAsset(filePath);
            if (assetData == null) {
                return null;
            }
            String themeFilterJSONString = new String(assetData);

            JSONObject themeFilterJSONObject = new JSONObject(themeFilterJSONString);

            Map<String, Float> originThemeFilterConfig = null;
            Set<String> allLiftSet;
            // The base theme takes its names from its own JSON keys. Other themes use the base
            // theme's names, so keys that appear only in a theme file are ignored.
            if (type.equals("face_theme_nothing")) {
                allLiftSet = IteratorUtil.toSet(themeFilterJSONObject.keys());
            } else {
                originThemeFilterConfig = FilterConfigCache.getInstance().getThemeConfig("face_theme_nothing");
                if (originThemeFilterConfig == null) {
                    originThemeFilterConfig = loadConfig("face_theme_nothing");
                }
                if (originThemeFilterConfig == null) {
                    return null;
                }

                allLiftSet = originThemeFilterConfig.keySet();
            }
            if (allLiftSet == null) {
                return null;
            }

            // 非默认主题，使用主题0的默认值为基础
            for (String liftType : allLiftSet) {
                // A key that is absent or not convertible to a number gives -1 and falls back: to
                // the base level for other themes, or to 0 for the base theme. Example: base
                // {a_dayan: 0.3, a_mopi: 0.5} and theme JSON {a_dayan: 0.6} give {a_dayan: 0.6,
                // a_mopi: 0.5}.
                float liftValue = (float) themeFilterJSONObject.optDouble(liftType, -1);
                if (liftValue < 0) {
                    if (!type.equals("face_theme_nothing") && originThemeFilterConfig != null) {
                        liftValue = originThemeFilterConfig.get(liftType);
                    } else {
                        liftValue = 0;
                    }
                }
                themeFilterConfig.put(liftType, liftValue);
            }
            FilterConfigCache.getInstance().putThemeConfig(type, themeFilterConfig);
            return themeFilterConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
