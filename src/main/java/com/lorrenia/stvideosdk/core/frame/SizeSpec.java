/*
 * A width and height pair with fixed presets chosen by a ratio code: 1 selects 16:9 sizes and any
 * other value selects 4:3. The portrait presets have width less than height, while getFullHd and
 * getSmallLandscape put the long side first.
 */
package com.lorrenia.stvideosdk.core.frame;

public class SizeSpec {

    public int width;
    public int height;

    public SizeSpec(int w, int h) {
        width = w;
        height = h;
    }

    public static SizeSpec getSmallPortrait(int ratio) {
        return ratio == 1 ? new SizeSpec(360, 640) : new SizeSpec(480, 640);
    }

    public static SizeSpec getLargePortrait(int ratio) {
        return ratio == 1 ? new SizeSpec(720, 1280) : new SizeSpec(960, 1280);
    }

    public static SizeSpec getFullHd(int ratio) {
        return ratio == 1 ? new SizeSpec(1920, 1080) : new SizeSpec(1920, 1440);
    }

    public static SizeSpec getSmallLandscape(int ratio) {
        return ratio == 1 ? new SizeSpec(640, 360) : new SizeSpec(640, 480);
    }
}
