/*
 * Selects one style from asset configs and drives it through native calls on type 4. SubType 400
 * carries the style config string, and subType 401 carries the level. applyStyle gets that string
 * from FilterConfigCache or loadStyleConfig, then enables the style, sends the level and sends the
 * string, in that order. "none" only disables the style.
 */
package com.lorrenia.stvideosdk.core.filter;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lorrenia.stvideosdk.core.util.AssetCacheUtil;

public class StyleFilter extends BaseFilter{

    /**
     * Read by applyType, so a style chosen by code keeps the last level passed to applyStyle.
     */
    private float level = 0.5f;
    private boolean enabled = false;
    private String currentStyle;

    public StyleFilter(){
        // Must run before applyType, because setEnabled reads type.
        initDefaults();
        applyType("none");
    }

    @Override
    public boolean applyType(String previewName) {
        return applyStyle(previewName, level);
    }

    public boolean applyStyle(String styleType, float level){
        boolean suc = true;

        // Choosing the current style again sends nothing and returns true, so a new level on its
        // own is not applied by this call.
        if (!styleType.equals(currentStyle)){
            if("none".equals(styleType)){
                setEnabled(false);
            } else {
                String assetData = FilterConfigCache.getInstance().getStyleConfig(styleType);
                if (assetData == null || assetData.isEmpty()){
                    assetData = loadStyleConfig(styleType);
                }
                if (assetData == null || assetData.isEmpty()){
                    // currentStyle is left unchanged, so the next call with this name tries to
                    // load again.
                    return false;
                }
                setEnabled(true);
                setLevel(level);
                applyConfig(assetData);
            }
            currentStyle = styleType;
        }

        return suc;
    }

    @Override
    protected void setEnabled(boolean enable){
        enabled = enable;
        super.setEnabled(enabled);
    }

    private void applyConfig(String styleData){
        value = styleData;
        applyValue();
    }

    private void setLevel(float level){
        this.level = level;
        // Uses the fixed subType 401 instead of the subType field, which stays 400 for
        // applyConfig.
        setParams(type, 401, String.valueOf(this.level));
    }

    /**
     * Builds "exfile://dir/shader.fsh[,count,exfile://dir/image...]" from the style's index.json.
     */
    private String loadStyleConfig(String type) {
        String filePath = String.format("components/style/%s/index.json", type);
        try {
            StringBuilder styleConfigSB = new StringBuilder();
            byte[] assetByte = AssetCacheUtil.readAsset(filePath);
            if(assetByte == null) return null;

            String basePath = AssetCacheUtil.getCacheFile(filePath).getParent();

            final String EXFileScheme = "exfile://";
            final String separator = ",";

            String assetData = new String(assetByte);
            JSONObject jsonObject = new JSONObject(assetData);
            // getString throws when "fsh" is missing, and the catch turns that into null. An empty
            // value returns null directly.
            String fsh = jsonObject.getString("fsh");
            if (TextUtils.isEmpty(fsh)) {
                return null;
            }

            styleConfigSB.append(EXFileScheme)
                    .append(new File(basePath, fsh).getPath());

            JSONArray images = jsonObject.optJSONArray("imgs");
            if (images != null && images.length() > 0) {
                styleConfigSB.append(separator)
                        .append(images.length());
                for (int i = 0; i < images.length(); i++) {
                    styleConfigSB.append(separator)
                            .append(EXFileScheme).append(basePath)
                            .append(File.separator).append(images.optString(i));
                }
            }

            String styleConfig = styleConfigSB.toString();
            FilterConfigCache.getInstance().putStyleConfig(type, styleConfig);
            return styleConfig;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void initDefaults(){
        type = 4;
        subType = 400;
    }

}
