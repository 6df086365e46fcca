/*
 * Resolves and reads effect resources kept under an "effect" folder, whose root comes from
 * GiftPathHelper and is handed to the file store base class. Names come from a zip URL: the last
 * path segment is the archive name, and that name without ".zip" is the folder holding the
 * archive's files. Paths inside that folder are returned only when the file exists, and a JSON
 * config there is read into a JSONObject, or null on failure.
 */
package com.lorrenia.live.module.effect;

import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.live.module.gift.download.GiftFileStore;
import com.lorrenia.live.module.gift.download.GiftPathHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectResourcesHelper extends GiftFileStore {
    private static final String EFFECT = "effect";

    public EffectResourcesHelper() {
        super(GiftPathHelper.getFolderPath(App.INSTANCE, EFFECT));
    }

    public String getFileName(String zipUrl) {
        // Example: "cdn/fx/star.zip" gives "star.zip"; an empty URL or one with no slash gives "".
        return TextUtils.isEmpty(zipUrl) || !zipUrl.contains("/") ? "" : zipUrl.substring(zipUrl.lastIndexOf("/") + 1);
    }

    public String getFolderName(String zipUrl) {
        // Example: "cdn/fx/star.zip" gives "star". The result is "" when the URL is empty, has no
        // slash, ends with a slash, or has no ".zip" after its last slash.
        return TextUtils.isEmpty(zipUrl) || !zipUrl.contains("/") ||
                zipUrl.length() <= zipUrl.lastIndexOf("/") + 1 ||
                zipUrl.lastIndexOf("/") + 1 >= zipUrl.lastIndexOf(".zip") ? "" :
                zipUrl.substring(zipUrl.lastIndexOf("/") + 1, zipUrl.lastIndexOf(".zip"));
    }

    public String getResourcePath(String zipUrl, String fileName) {
        if(!TextUtils.isEmpty(zipUrl) && zipUrl.contains("/")) {
            String folderName = getFolderName(zipUrl);
            String filePath = getFolderPath() + folderName + "/" + fileName;
            // Returns the full path only when the file is present, so callers get "" for effects
            // not yet unzipped.
            if(FileUtils2.isFile(filePath)) {
                return filePath;
            }
        }
        return "";
    }

    public boolean hasResourceFiles(String folder) {
        // True when the folder holds at least one gif, jpg or png file, which EffectManager takes
        // as already unzipped.
        return FileUtils2.hasFilesWithExtension(getFolderPath() + folder, "gif", "jpg", "png");
    }

    public JSONObject loadJsonConfig(String folderName, String fileName) {
        JSONObject json = null;
        try {
            String filePath = getFolderPath() + folderName + "/" + fileName + ".json";
            log("EffectResourcesHelper filePath=" + filePath);
            String data = FileUtils2.readFileAsString(filePath);
            log("EffectResourcesHelper filePath=" + filePath + "; data=" + data);
            // Any failure reading or parsing the file leaves json null, and the callers in
            // EffectManager check for null before reading colors.
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
