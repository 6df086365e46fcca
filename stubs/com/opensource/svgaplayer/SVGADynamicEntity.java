// Stand-in for SVGAPlayer-Android 2.x (com.opensource.svgaplayer): images that replace named layers of an animation.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    private final Map<String, Bitmap> dynamicImages = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImages.put(forKey, bitmap);
    }

    public Map<String, Bitmap> getDynamicImages() {
        return dynamicImages;
    }
}
