package com.lorrenia.recorder.recorderlib.ui.filter;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades and shrinks the filter names the further they are from the middle one.
 */
public class CameraFilterTransformer implements ViewPager.PageTransformer {

    private static final float MIN_ALPHA = 0.4f;
    private static final float MIN_SCALE = 0.8f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
