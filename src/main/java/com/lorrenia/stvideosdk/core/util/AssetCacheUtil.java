/*
 * Mirrors app assets into an assets folder under the cache directory. readAsset returns an asset's
 * bytes, reading the cached copy when one exists. Otherwise it reads the asset and writes it to
 * the cache for later calls. copyAssetsRecursively walks an asset path and copies each file into
 * the same layout, leaving existing cache files alone.
 */
package com.lorrenia.stvideosdk.core.util;

import com.lorrenia.stvideosdk.app.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCacheUtil {


    public static File getCacheFile(String path) {
        // File(parent, child) joins the two parts, so path a.png maps to cacheDir/assets/a.png
        // despite the leading slash.
        return new File(AppContextHolder.INSTANCE.getContext().getCacheDir(),"/assets/" + path);
    }

    public static byte[] readAsset(String path){
        byte[] buffer = null;
        try{
            File cacheFile = getCacheFile(path);
            if(cacheFile.exists()){
                try (FileInputStream fis =
                        new FileInputStream(cacheFile)) {
                    // Sizes the buffer from available() and fills it with a single read call.
                    buffer = new byte[fis.available()];
                    fis.read(buffer);
                }
            }else {
                try (InputStream is =
                        AppContextHolder.INSTANCE.getContext().getAssets().open(path)) {
                    buffer = new byte[is.available()];
                    is.read(buffer);
                }
                // Creates the parent folders so that nested paths such as fonts/a.ttf can be
                // written.
                cacheFile.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(cacheFile)) {
                    fos.write(buffer);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any failure, including a missing asset, returns null rather than a partial buffer.
            buffer = null;
        }
        return buffer;
    }

    /**
     * Recursive method used to extract all assets.
     */
    public static void copyAssetsRecursively(String path) throws IOException {
        File extDir = new File(AppContextHolder.INSTANCE.getContext().getCacheDir(),"assets");
        extDir.mkdirs();
        try {
            String[] extAssArr = AppContextHolder.INSTANCE.getContext().getAssets().list(path);
            // AssetManager.list gives an empty array for a plain file, so a non-empty listing is
            // treated as a folder and an empty one as a file to copy.
            if (extAssArr.length > 0) {
                File innerExtDir = new File(extDir, path);
                innerExtDir.mkdirs();
                String[] listFiles = innerExtDir.list();
                // Recurses only when the count of cached entries differs from the asset count.
                // With 3 assets and 3 cached entries, for example, the whole folder is skipped.
                if (listFiles.length != extAssArr.length) {
                    for (String childName : extAssArr) {
                        String assetName = path + "/" + childName;
                        copyAssetsRecursively(assetName);
                    }
                }
            } else {
                File newDir = new File(extDir, path);
                // An existing cache file is left as it is, so it is not copied again.
                if (!newDir.exists()) {
                    try (InputStream is = AppContextHolder.INSTANCE.getContext().getAssets().open(path);
                         FileOutputStream fos = new FileOutputStream(newDir)) {

                        byte[] buffer = new byte[4096];
                        int count = 0;
                        while (true) {
                            count++;
                            int len = is.read(buffer);
                            if (len==-1) break;
                            fos.write(buffer, 0, len);
                        }
                    }

                    Logger.debug("CPFilterFile" + ":" + newDir.getPath());
                }
            }
        } catch (IOException err) {
            err.printStackTrace();
            Logger.errorWithThrowable("CopyFilterFailed", err);
            // Logs and rethrows, so the walk stops and the caller sees the error. Files already
            // written stay in the cache.
            throw err;
        }
    }
}
