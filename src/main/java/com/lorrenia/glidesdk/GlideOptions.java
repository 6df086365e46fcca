package com.lorrenia.glidesdk;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.g;
import com.bumptech.glide.i;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.resource.bitmap.k;

/**
 * Request options whose setters return this type, so calls can be chained.
 */
public final class GlideOptions extends g implements Cloneable {
    // Overrides of the base options forward to the typed methods below.
    @Override
    public g a() {
        // Every override below reaches the base class only through a typed method that calls super
        // explicitly. If a typed method called the override instead, the two would call each other
        // until the stack overflows.
        return cloneOptions();
    }

    @Override
    public g a(float value) {
        // sizeMultiplier and frame both end in super.a(value), and only the float or long
        // parameter type picks the base overload. Changing either type would quietly switch which
        // option gets set.
        return sizeMultiplier(value);
    }

    @Override
    public g a(int width, int height) {
        return override(width, height);
    }

    @Override
    public g a(long value) {
        return frame(value);
    }

    @Override
    public g a(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    public g a(g options) {
        return apply(options);
    }

    @Override
    public g a(i priority) {
        return priority(priority);
    }

    @Override
    public g a(com.bumptech.glide.load.b_2 format) {
        return format(format);
    }

    @Override
    public g a(com.bumptech.glide.load.i option, Object value) {
        // The raw option and Object value go into the generic set, so nothing here checks that the
        // value fits the option's type.
        return set(option, value);
    }

    @Override
    public g a(k strategy) {
        return downsample(strategy);
    }

    @Override
    public g a(m[] transformations) {
        // A raw array is handed to the Bitmap-typed varargs transform, and its element type is not
        // checked at this point.
        return transform(transformations);
    }

    @Override
    public g b(int id) {
        return placeholder(id);
    }

    @Override
    public g b(Drawable drawable) {
        return fallback(drawable);
    }

    @Override
    public g b(com.bumptech.glide.load.engine.i strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public g b(com.bumptech.glide.load.g key) {
        return signature(key);
    }

    @Override
    public g b(m transformation) {
        return transform(transformation);
    }

    @Override
    public g b(Class clazz) {
        return decode(clazz);
    }

    @Override
    public g b(boolean flag) {
        return useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public g c(int id) {
        return fallback(id);
    }

    @Override
    public g c(boolean flag) {
        return onlyRetrieveFromCache(flag);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // CloneNotSupportedException is declared, but this body only forwards to cloneOptions.
        // Callers get the same result through either name.
        return cloneOptions();
    }

    @Override
    public g d() {
        return dontTransform();
    }

    @Override
    public g d(boolean skip) {
        return useAnimationPool(skip);
    }

    @Override
    public g e() {
        return optionalCenterCrop();
    }

    @Override
    public g f() {
        return lock();
    }

    @Override
    public g g() {
        return optionalFitCenter();
    }

    @Override
    public g h() {
        return centerCrop();
    }

    @Override
    public g i() {
        return optionalCenterInside();
    }

    @Override
    public g j() {
        return centerInside();
    }

    @Override
    public g k() {
        return circleCrop();
    }

    @Override
    public g l() {
        return fitCenter();
    }

    @Override
    public g m() {
        return dontAnimate();
    }

    @Override
    public g n() {
        return autoClone();
    }

    @Override
    public g o() {
        return disallowHardwareConfig();
    }

    public final GlideOptions sizeMultiplier(float value) {
        // Each typed method casts the base result to GlideOptions. The cast holds only while the
        // base call returns this instance or another GlideOptions; otherwise it throws
        // ClassCastException.
        return (GlideOptions) super.a(value);
    }

    public final GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions) super.b(flag);
    }

    public final GlideOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideOptions) super.c(flag);
    }

    public final GlideOptions diskCacheStrategy(com.bumptech.glide.load.engine.i strategy) {
        return (GlideOptions) super.b(strategy);
    }

    public final GlideOptions priority(i priority) {
        return (GlideOptions) super.a(priority);
    }

    public final GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.a(drawable);
    }

    public final GlideOptions placeholder(int id) {
        return (GlideOptions) super.b(id);
    }

    public final GlideOptions fallback(Drawable drawable) {
        return (GlideOptions) super.b(drawable);
    }

    public final GlideOptions fallback(int id) {
        return (GlideOptions) super.c(id);
    }

    public final GlideOptions useAnimationPool(boolean skip) {
        return (GlideOptions) super.d(skip);
    }

    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.a(width, height);
    }

    public final GlideOptions signature(com.bumptech.glide.load.g key) {
        return (GlideOptions) super.b(key);
    }

    public final GlideOptions cloneOptions() {
        return (GlideOptions) super.a();
    }

    public final <T> GlideOptions set(com.bumptech.glide.load.i<T> option, T t) {
        return (GlideOptions) super.a(option, t);
    }

    public final GlideOptions decode(Class<?> clazz) {
        return (GlideOptions) super.b(clazz);
    }

    public final GlideOptions frame(long value) {
        return (GlideOptions) super.a(value);
    }

    public final GlideOptions format(com.bumptech.glide.load.b_2 format) {
        return (GlideOptions) super.a(format);
    }

    public final GlideOptions dontTransform() {
        return (GlideOptions) super.d();
    }

    public final GlideOptions downsample(k strategy) {
        return (GlideOptions) super.a(strategy);
    }

    public final GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.e();
    }

    public final GlideOptions lock() {
        return (GlideOptions) super.f();
    }

    public final GlideOptions optionalFitCenter() {
        return (GlideOptions) super.g();
    }

    public final GlideOptions centerCrop() {
        return (GlideOptions) super.h();
    }

    public final GlideOptions optionalCenterInside() {
        return (GlideOptions) super.i();
    }

    public final GlideOptions centerInside() {
        return (GlideOptions) super.j();
    }

    public final GlideOptions circleCrop() {
        return (GlideOptions) super.k();
    }

    public final GlideOptions transform(m<Bitmap> transformation) {
        return (GlideOptions) super.b(transformation);
    }

    @SafeVarargs
    public final GlideOptions transform(m<Bitmap>... transformations) {
        return (GlideOptions) super.a(transformations);
    }

    public final GlideOptions fitCenter() {
        return (GlideOptions) super.l();
    }

    public final GlideOptions dontAnimate() {
        return (GlideOptions) super.m();
    }

    /**
     * apply accepts any g, and GlideRequests and GlideRequestBuilder use it to turn options of
     * another type into GlideOptions.
     */
    public final GlideOptions apply(g options) {
        return (GlideOptions) super.a(options);
    }

    public final GlideOptions autoClone() {
        return (GlideOptions) super.n();
    }

    public final GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.o();
    }
}
