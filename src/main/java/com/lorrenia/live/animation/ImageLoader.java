/*
 * Starts remote image loads into views through ImageLoaderDefault, bound to the application
 * instance rather than to an activity. Each loader catches exceptions and OutOfMemoryError and
 * prints them, and it requests garbage collection after the memory error. As a result, these
 * failures stay inside the method.
 */
package com.lorrenia.live.animation;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.framework.App;
import com.lorrenia.glidesdk.ImageLoaderDefault;

public class ImageLoader {

    /**
     * The same resource is shown both while loading and when the load fails.
     */
    public static void loadImageWithPlaceholder(final ImageView imageView, String imgUrl, int defResId) {
        try {
            ImageLoaderDefault.with(App.INSTANCE).load(imgUrl).placeholder(defResId).error(defResId).applyOptions().into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
            System.gc();
        }
    }

    public static void loadImage(final ImageView imageView, String imgUrl) {
        try {
            ImageLoaderDefault.with(App.INSTANCE).load(imgUrl).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
            System.gc();
        }
    }

    /**
     * 获取bitmap
     */
    public static void loadBitmap(final ImageView imageView, String imgUrl) {
        // Decodes to a Bitmap and sets it on the view only when the callback delivers it, instead
        // of handing the view itself to the request.
        try {
            ImageLoaderDefault.with(App.INSTANCE).asBitmap().load(imgUrl).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(resource);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
            System.gc();
        }
    }

}
