/*
 * Builds one image load: each option, transform, listener and model method calls the same
 * RequestBuilder method and casts the result back to GlideRequest, so a chain such as
 * loadString(url).withCenterCrop().loadResourceId(id) can keep using the names further down. New
 * builders come only from the package-private constructors, and getDownloadOnlyRequest derives a
 * File-typed one from an existing builder. The alias methods near the end add no behaviour; each
 * forwards to one override, so a change to an override reaches every alias that calls it. Nothing
 * loads until a terminal call such as submit, which download and get both go through.
 */
package com.lorrenia.glidesdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;
import java.util.concurrent.ExecutionException;

/**
 * Builder whose option and load methods return GlideRequest, so chained calls keep this
 * type. TranscodeType is fixed when GlideRequests creates the builder.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Starts a builder for another result class from the state of other; getDownloadOnlyRequest
     * uses it to turn this request into one that yields a File.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * transcodeClass is the type the finished load is converted to before it is handed back, such
     * as Drawable or Bitmap; glide, requestManager and context are kept for the inherited calls
     * that start the load.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass,
            @NonNull Context context) {
        // This constructor is package-private, so only code in this package, such as
        // GlideRequests.as, creates builders.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @NonNull
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // The copy starts from this builder's state, then the base class's DOWNLOAD_ONLY_OPTIONS
        // are applied on top; the apply override returns it already typed as GlideRequest<File>.
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> sizeMultiplier(float value) {
        // Each cast here and below holds only while the base method returns an object whose
        // runtime class is GlideRequest; otherwise it throws ClassCastException. Scaling the
        // target: 0.5 loads a 400 x 300 target at 200 x 150, and Glide rejects values outside 0 to
        // 1.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(value);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // With true the load reads only the memory and disk caches and fails instead of fetching
        // the source.
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Picks what is written to the disk cache: the source data, the decoded and transformed
        // result, both or neither.
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // Shown while the load runs; fallback covers a null model and error a failed load.
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        // Used when the model is null; without it a null model shows the error drawable instead.
        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.fallback(resourceId);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        // With true the result is neither read from nor written to the memory cache; the disk
        // cache still follows diskCacheStrategy.
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> override(int size) {
        // The same as override(size, size): 200 asks for a 200 x 200 result.
        return (GlideRequest<TranscodeType>) super.override(size);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> signature(@NonNull Key key) {
        // The key is mixed into the cache keys, so changing it makes the same model load again
        // instead of reusing a cached result.
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    @Override
    @NonNull
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
        return (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> encodeQuality(int quality) {
        // Quality from 0 to 100, used with a lossy encodeFormat when a result is written to the
        // disk cache.
        return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> frame(long value) {
        // The time of the video frame to decode, in microseconds.
        return (GlideRequest<TranscodeType>) super.frame(value);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> timeout(int value) {
        // Timeout for the network fetch, in milliseconds.
        return (GlideRequest<TranscodeType>) super.timeout(value);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        // The optional forms skip the transformation when none is registered for the decoded
        // resource class, passing the image through unchanged.
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @Override
    @NonNull
    @SuppressWarnings({"unchecked", "varargs"})
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        // The transformations run in the order given, each working on the output of the one
        // before.
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    @Override
    @NonNull
    @SuppressWarnings({"unchecked", "varargs"})
    public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    @Override
    @NonNull
    public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(clazz, transformation);
    }

    @Override
    @NonNull
    public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(clazz, transformation);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> dontTransform() {
        // Clears the transformations set earlier on this builder.
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> dontAnimate() {
        // The result is shown with no transition.
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        // Options from the argument are merged into this builder; an option set in both takes the
        // argument's value, and one set only here stays.
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> transition(
            @NonNull TransitionOptions<?, ? super TranscodeType> options) {
        return (GlideRequest<TranscodeType>) super.transition(options);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.listener(listener);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
        // listener and addListener are not interchangeable: listener replaces the listeners set
        // before, addListener keeps them.
        return (GlideRequest<TranscodeType>) super.addListener(listener);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> builder) {
        // The builder given is started only when this load fails, and its result is shown in place
        // of the error drawable.
        return (GlideRequest<TranscodeType>) super.error(builder);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>) super.thumbnail(builder);
    }

    @Override
    @NonNull
    @SafeVarargs
    @SuppressWarnings("varargs")
    public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... builders) {
        return (GlideRequest<TranscodeType>) super.thumbnail(builders);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // Loads the same model at this fraction as a thumbnail: 0.25 shows a quarter-size copy
        // until the full result arrives.
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        // Each load overload only sets the model; calling another one replaces it, and nothing
        // starts until a terminal call.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Integer resourceId) {
        // The Integer is read as an Android resource id.
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable byte[] bytes) {
        // The bytes are the encoded image itself, not a path to it.
        return (GlideRequest<TranscodeType>) super.load(bytes);
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        // Gives a separate builder, so options set on the copy leave this one unchanged; a
        // configured request can be cloned and reused for several models.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    /**
     * @see #clone()
     */
    public GlideRequest<TranscodeType> cloneRequest() {
        // Both cloneRequest() and clone() land in the base clone, so a change to one affects both.
        return clone();
    }

    /**
     * @see #transition(TransitionOptions)
     */
    public GlideRequest<TranscodeType> transitionOptions(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // Only the name differs; the options decide the animation used when the result is shown.
        return transition(transitionOptions);
    }

    // The names below are the ones the app's loading code uses. Each ends in one of the methods
    // above.

    /** Loads the image at this url or path. */
    public GlideRequest<TranscodeType> loadString(@Nullable String string) {
        // A null string is a null model, which shows the fallback drawable, or the error drawable
        // when none is set.
        return load(string);
    }

    /**
     * The drawable shown when the load fails, e.g. {@code loadString(url).loadResourceId(R.drawable.x)}.
     */
    public GlideRequest<TranscodeType> loadResourceId(@DrawableRes int resourceId) {
        // The model set before stays the one that is loaded; this only chooses what shows when
        // that load fails.
        return error(resourceId);
    }

    /** @see #placeholder(int) */
    public GlideRequest<TranscodeType> withPlaceholderId(@DrawableRes int resourceId) {
        return placeholder(resourceId);
    }

    /** @see #placeholder(Drawable) */
    public GlideRequest<TranscodeType> withPlaceholder(@Nullable Drawable drawable) {
        return placeholder(drawable);
    }

    /** @see #fallback(int) */
    public GlideRequest<TranscodeType> withFallbackId(@DrawableRes int resourceId) {
        // Shown for a null model, as with fallback(int).
        return fallback(resourceId);
    }

    /** @see #transform(Transformation) */
    public GlideRequest<TranscodeType> withTransform(@NonNull Transformation<Bitmap> transformation) {
        return transform(transformation);
    }

    /** @see #dontTransform() */
    public GlideRequest<TranscodeType> withNoTransformation() {
        // The same as dontTransform, clearing earlier transformations.
        return dontTransform();
    }

    /** @see #centerCrop() */
    public GlideRequest<TranscodeType> withCenterCrop() {
        return centerCrop();
    }

    /** @see #skipMemoryCache(boolean) */
    public GlideRequest<TranscodeType> withSkipMemoryCache(boolean skip) {
        return skipMemoryCache(skip);
    }

    /** @see #format(DecodeFormat) */
    public GlideRequest<TranscodeType> withFormat(@NonNull DecodeFormat format) {
        return format(format);
    }

    /** @see #override(int, int) */
    public GlideRequest<TranscodeType> withOverride(int width, int height) {
        // Width and height are in pixels and replace the size the target would report.
        return override(width, height);
    }

    /** @see #override(int, int) */
    public GlideRequest<TranscodeType> overrideSize(int width, int height) {
        // Same as withOverride.
        return override(width, height);
    }

    /** @see #override(int, int) */
    public GlideRequest<TranscodeType> resize(int width, int height) {
        // Same as withOverride.
        return override(width, height);
    }

    /** @see #override(int, int) */
    public GlideRequest<TranscodeType> size(int width, int height) {
        // Same as withOverride.
        return override(width, height);
    }

    /**
     * @see #set(Option, Object); with {@code SizeConfig.urlWidthOption} it picks the width the
     * image url asks the server for.
     */
    public <Y> GlideRequest<TranscodeType> withOption(@NonNull Option<Y> option, @NonNull Y value) {
        // The value must have the Option's own type; it joins the request options and the cache
        // key.
        return set(option, value);
    }

    /** @see #withOption(Option, Object) */
    public <Y> GlideRequest<TranscodeType> sizeOption(@NonNull Option<Y> option, @NonNull Y value) {
        // Same as withOption; the Option decides what the value controls.
        return set(option, value);
    }

    /** @see #withOption(Option, Object) */
    public <Y> GlideRequest<TranscodeType> overrideSizeTo(@NonNull Option<Y> option, @NonNull Y value) {
        // Same as withOption, despite setting an option rather than a size.
        return set(option, value);
    }

    /**
     * Adds the options every request starts from ({@link GlideOptions} with nothing set), so the
     * options set before stay as they are.
     */
    public GlideRequest<TranscodeType> applyDefaultOptions() {
        // A new GlideOptions on each call, so no shared options object is changed by later calls
        // on this builder.
        return apply(new GlideOptions());
    }

    /** @see #applyDefaultOptions() */
    public GlideRequest<TranscodeType> applyOptions() {
        // Same as applyDefaultOptions.
        return applyDefaultOptions();
    }

    /** Starts the load at the original size, off the view; see {@link #submit()}. */
    public FutureTarget<TranscodeType> download() {
        // With no size given, submit loads at the original size unless override was set before.
        return submit();
    }

    /**
     * Loads at the original (or overridden) size and waits for the result. Blocks: call it off the
     * main thread.
     */
    public TranscodeType get() throws ExecutionException, InterruptedException {
        // A failed load surfaces as ExecutionException and an interrupted wait as
        // InterruptedException; Glide refuses this wait on the main thread.
        return submit().get();
    }
}
