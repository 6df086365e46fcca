package com.lorrenia.quasato.general.view.glide;

import android.content.Context;

/**
 * Blurs an image (a cover behind a player or share card): radius is the blur radius and sampling
 * how much the image is scaled down first. The work is the glide-transformations library's.
 */
public class BlurTransformation extends jp.wasabeef.glide.transformations.BlurTransformation {

    public BlurTransformation(Context context, int radius, int sampling) {
        super(radius, sampling);
    }
}
