/*
 * Fades and scales each ViewPager page by its offset from center: alpha is 1 - 0.3·|position|
 * without clamping, while scale uses the offset clamped to ±1 and falls linearly from 1 to 0.8, so
 * position -0.5 gives 0.9.
 */
package com.quasato.lorrenia.capturelib.capture.ui.view.viewpagergallery;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorrenia.framework.utils.LogUtils;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        LogUtils.debug("ScalePageTransformer-position:" + position);
        page.setAlpha(1 - Math.abs(position * 1f) * 0.3f);
        if (position < -1){
            position = -1;
        }else if (position > 1){
            position = 1;
        }
        float min_scale = 0.8f;
        float scaleValue;
        if (position < 0){
            scaleValue = min_scale + (1 + position) * (1 - min_scale);
        }else{
            scaleValue = min_scale + (1 - position) * (1 - min_scale);
        }
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
        // Below API 19 the page's parent is asked for a new layout after each transform.
        if (Build.VERSION.SDK_INT < 19){
            page.getParent().requestLayout();
        }
    }
}
