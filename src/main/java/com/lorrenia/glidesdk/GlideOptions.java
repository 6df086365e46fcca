/*
 * Narrows the return type of the library's request option setters to GlideOptions, so a chain of
 * calls keeps this type from start to end. Each method passes its arguments unchanged to the
 * RequestOptions method of the same name and casts what comes back. No method here keeps any state
 * of its own. Every cast holds only while the base method returns this object or a copy of the
 * same runtime class, so any setter added here must follow the same forward-and-cast form.
 */
package com.lorrenia.glidesdk;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose setters return this type, so calls can be chained.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    public final GlideOptions sizeMultiplier(float value) {
        return (GlideOptions) super.sizeMultiplier(value);
    }

    public final GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    public final GlideOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideOptions) super.onlyRetrieveFromCache(flag);
    }

    public final GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    public final GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    public final GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    public final GlideOptions placeholder(int id) {
        return (GlideOptions) super.placeholder(id);
    }

    public final GlideOptions fallback(Drawable drawable) {
        return (GlideOptions) super.fallback(drawable);
    }

    public final GlideOptions fallback(int id) {
        return (GlideOptions) super.fallback(id);
    }

    public final GlideOptions useAnimationPool(boolean skip) {
        return (GlideOptions) super.useAnimationPool(skip);
    }

    /**
     * Width and height reach the base method unchanged, so any check on their range happens there,
     * not here.
     */
    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    public final GlideOptions signature(Key key) {
        return (GlideOptions) super.signature(key);
    }

    /**
     * This uses its own name instead of overriding clone, and it needs the cast because the
     * inherited clone is not typed as GlideOptions. The copy keeps the runtime class, which is
     * what lets the cast succeed.
     */
    public final GlideOptions cloneOptions() {
        return (GlideOptions) super.clone();
    }

    /**
     * The shared type parameter lets the compiler reject a value that does not match the option's
     * type. For example, passing a String with an Option<Boolean> does not compile.
     */
    public final <T> GlideOptions set(Option<T> option, T t) {
        return (GlideOptions) super.set(option, t);
    }

    public final GlideOptions decode(Class<?> clazz) {
        return (GlideOptions) super.decode(clazz);
    }

    public final GlideOptions frame(long value) {
        return (GlideOptions) super.frame(value);
    }

    public final GlideOptions format(DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    public final GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    public final GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    public final GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    public final GlideOptions lock() {
        return (GlideOptions) super.lock();
    }

    public final GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    public final GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    public final GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    public final GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    public final GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    /**
     * With a single transformation, Java picks this overload over the varargs one, so no array is
     * built for the call.
     */
    public final GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @SafeVarargs
    @SuppressWarnings("varargs")
    public final GlideOptions transform(Transformation<Bitmap>... transformations) {
        // @SafeVarargs is allowed here only because the method is final, and removing final would
        // make it a compile error. The suppression hides the warning about passing the generic
        // array straight on to the base method.
        return (GlideOptions) super.transform(transformations);
    }

    public final GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    public final GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    /**
     * apply accepts any options, and GlideRequests and GlideRequest use it to turn options of
     * another type into GlideOptions.
     */
    public final GlideOptions apply(BaseRequestOptions<?> options) {
        // The argument may be any BaseRequestOptions subtype, but the result always has this
        // object's type, not the argument's type.
        return (GlideOptions) super.apply(options);
    }

    public final GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    public final GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }
}
