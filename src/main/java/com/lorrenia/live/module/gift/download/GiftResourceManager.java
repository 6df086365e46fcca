/*
 * Singleton over the app's "gift" folder that reads a gift's JSON config and turns a list of image
 * paths into a looping frame animation for normal gifts. The instance is created on the first
 * getInstance call and reused afterwards.
 */
package com.lorrenia.live.module.gift.download;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.BitmapUtils;
import com.lorrenia.framework.utils.FileUtils2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftResourceManager extends GiftFileStore {

    private static GiftResourceManager instance;

    public static GiftResourceManager getInstance() {
        if(instance == null) {
            instance = new GiftResourceManager();
        }
        return instance;
    }

    private GiftResourceManager() {
        super(GiftPathHelper.getFolderPath(App.INSTANCE, "gift"));
    }

    /**
     * The path is the root folder, the gift folder name, then giftName with ".json"; returns null
     * when the text is not valid JSON.
     */
    public JSONObject loadGiftConfig(String giftFolderName, String giftName){
        JSONObject json = null;
        try {
            String filePath = getFolderPath() + giftFolderName + "/" + giftName + ".json";
            String data = FileUtils2.readFileAsString(filePath);
            log("getGiftJsonStringConfig filePath="+filePath+"; data="+data);
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }



    /**
     * 根据指定的图片列表，创建一个帧动画，用于普通礼物播放
     */
    public AnimationDrawable createFrameAnimation(List<String> listPath, int totalTime) {
        long start = System.currentTimeMillis();
        AnimationDrawable animationDrawable = null;
        // Frame length is totalTime split evenly over all paths, or 80 ms when totalTime is 0 or
        // less; e.g. 2000 ms over 30 paths gives 66 ms by integer division. Paths that fail to
        // decode are skipped but still counted in that split, and a null or empty list returns
        // null.
        if (listPath != null && !listPath.isEmpty()) {

            animationDrawable = new AnimationDrawable();
            //帧动画播放时间间隔
            final int duration = totalTime > 0 ? totalTime / listPath.size() : 80;

            for (String path : listPath) {
                Bitmap bitmap = BitmapUtils.decodeBitmap(path);
                if (bitmap != null) {
                    Drawable drawable = new BitmapDrawable(bitmap);

                    if (drawable != null) {
                        animationDrawable.addFrame(drawable, duration);
                    }

                }
            }
            // Loops until stopped rather than playing once.
            animationDrawable.setOneShot(false);
        }
        log("AnimationDrawable frameAnim=" + animationDrawable +" time: " + (System.currentTimeMillis() - start));
        return animationDrawable;
    }
}
