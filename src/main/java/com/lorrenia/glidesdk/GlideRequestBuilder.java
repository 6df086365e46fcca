package com.lorrenia.glidesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.e_2;
import com.bumptech.glide.f.f;
import com.bumptech.glide.f.g;
import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.load.engine.i;
import com.bumptech.glide.load.m;

import java.io.File;

/**
 * Builder whose option and load methods return GlideRequestBuilder, so chained calls keep this
 * type. TranscodeType is fixed when GlideRequests creates the builder.
 */
public class GlideRequestBuilder<TranscodeType> extends j<TranscodeType> implements Cloneable {
    // Overrides of the base builder forward to the typed methods below.
    @Override
    public j a(Bitmap bitmap) {
        // Overrides call typed methods, and the typed methods call super explicitly. Routing a
        // typed method back through an override would recurse without end.
        return load(bitmap);
    }

    @Override
    public j a(Drawable drawable) {
        return load(drawable);
    }

    @Override
    public j a(Uri uri) {
        return load(uri);
    }

    @Override
    public j a(f requestListener) {
        return listener(requestListener);
    }

    @Override
    public j a(g requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public j a(j thumbnailRequest) {
        return thumbnail(thumbnailRequest);
    }

    @Override
    public j a(l transitionOptions) {
        return transitionOptions(transitionOptions);
    }

    @Override
    public j a(File file) {
        return load(file);
    }

    @Override
    public j a(Integer resourceId) {
        return load(resourceId);
    }

    @Override
    public j a(Object model) {
        // An argument whose static type is Object always reaches load(Object) here, even if it is
        // a String or File at run time, because overloads are chosen at compile time.
        return load(model);
    }

    @Override
    public j a(String string) {
        return load(string);
    }

    @Override
    public j b() {
        return cloneRequest();
    }

    @Override
    public j b(f requestListener) {
        return addListener(requestListener);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // CloneNotSupportedException is not thrown by this body, which returns whatever
        // cloneRequest returns.
        return cloneRequest();
    }

    GlideRequestBuilder(e_2 glide, k requestManager,
            Class<TranscodeType> transcodeClass,
            Context context) {
        // This constructor is package-private, so only code in this package, such as
        // GlideRequests.asType, creates builders.
        super(glide, requestManager, transcodeClass, context);
    }

    // Each option reuses the current options when they are already GlideOptions,
    // otherwise the current options are copied into a new GlideOptions first.

    /**
     * @see GlideOptions#onlyRetrieveFromCache(boolean)
     */
    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // The setter's return value is assigned to b, not discarded, so the builder holds whatever
        // instance the setter returns, whether the same object or a new one.
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).onlyRetrieveFromCache(flag);
        } else {
            // apply(b) runs first and the setter runs last, so the new flag is the final change to
            // the fresh options. Reversing the calls would let the settings from b be applied
            // after it.
            b = new GlideOptions().apply(b).onlyRetrieveFromCache(flag);
        }
        return this;
    }

    /**
     * @see GlideOptions#diskCacheStrategy(i)
     */
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(i diskCacheStrategy) {
        // Every option setter below repeats the same check and assignment as
        // onlyRetrieveFromCache, so a change to one should be made to all.
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).diskCacheStrategy(diskCacheStrategy);
        } else {
            b = new GlideOptions().apply(b).diskCacheStrategy(diskCacheStrategy);
        }
        return this;
    }

    /**
     * @see GlideOptions#priority(com.bumptech.glide.i)
     */
    public GlideRequestBuilder<TranscodeType> priority(com.bumptech.glide.i priority) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).priority(priority);
        } else {
            b = new GlideOptions().apply(b).priority(priority);
        }
        return this;
    }

    /**
     * @see GlideOptions#placeholder(Drawable)
     */
    public GlideRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).placeholder(drawable);
        } else {
            b = new GlideOptions().apply(b).placeholder(drawable);
        }
        return this;
    }

    /**
     * @see GlideOptions#placeholder(int)
     */
    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).placeholder(resourceId);
        } else {
            b = new GlideOptions().apply(b).placeholder(resourceId);
        }
        return this;
    }

    /**
     * @see GlideOptions#fallback(Drawable)
     */
    public GlideRequestBuilder<TranscodeType> fallback(Drawable drawable) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).fallback(drawable);
        } else {
            b = new GlideOptions().apply(b).fallback(drawable);
        }
        return this;
    }

    /**
     * @see GlideOptions#fallback(int)
     */
    public GlideRequestBuilder<TranscodeType> fallback(int resourceId) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).fallback(resourceId);
        } else {
            b = new GlideOptions().apply(b).fallback(resourceId);
        }
        return this;
    }

    /**
     * @see GlideOptions#useAnimationPool(boolean)
     */
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean skip) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).useAnimationPool(skip);
        } else {
            b = new GlideOptions().apply(b).useAnimationPool(skip);
        }
        return this;
    }

    /**
     * @see GlideOptions#override(int,int)
     */
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).override(width, height);
        } else {
            b = new GlideOptions().apply(b).override(width, height);
        }
        return this;
    }

    /**
     * @see GlideOptions#set(com.bumptech.glide.load.i,Object)
     */
    public <T> GlideRequestBuilder<TranscodeType> set(com.bumptech.glide.load.i<T> option, T t) {
        if (a() instanceof GlideOptions) {
            // The shared T ties the value's type to the option's type at compile time. That check
            // is not available through the raw a(option, value) in GlideOptions.
            b = ((GlideOptions) a()).set(option, t);
        } else {
            b = new GlideOptions().apply(b).set(option, t);
        }
        return this;
    }

    /**
     * @see GlideOptions#frame(long)
     */
    public GlideRequestBuilder<TranscodeType> frame(long value) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).frame(value);
        } else {
            b = new GlideOptions().apply(b).frame(value);
        }
        return this;
    }

    /**
     * @see GlideOptions#format(com.bumptech.glide.load.b_2)
     */
    public GlideRequestBuilder<TranscodeType> format(com.bumptech.glide.load.b_2 format) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).format(format);
        } else {
            b = new GlideOptions().apply(b).format(format);
        }
        return this;
    }

    /**
     * @see GlideOptions#dontTransform()
     */
    public GlideRequestBuilder<TranscodeType> dontTransform() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).dontTransform();
        } else {
            b = new GlideOptions().apply(b).dontTransform();
        }
        return this;
    }

    /**
     * @see GlideOptions#downsample(com.bumptech.glide.load.resource.bitmap.k)
     */
    public GlideRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.k strategy) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).downsample(strategy);
        } else {
            b = new GlideOptions().apply(b).downsample(strategy);
        }
        return this;
    }

    /**
     * @see GlideOptions#lock()
     */
    public GlideRequestBuilder<TranscodeType> lock() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).lock();
        } else {
            b = new GlideOptions().apply(b).lock();
        }
        return this;
    }

    /**
     * @see GlideOptions#centerCrop()
     */
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).centerCrop();
        } else {
            b = new GlideOptions().apply(b).centerCrop();
        }
        return this;
    }

    /**
     * @see GlideOptions#centerInside()
     */
    public GlideRequestBuilder<TranscodeType> centerInside() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).centerInside();
        } else {
            b = new GlideOptions().apply(b).centerInside();
        }
        return this;
    }

    /**
     * @see GlideOptions#circleCrop()
     */
    public GlideRequestBuilder<TranscodeType> circleCrop() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).circleCrop();
        } else {
            b = new GlideOptions().apply(b).circleCrop();
        }
        return this;
    }

    /**
     * @see GlideOptions#transform(m)
     */
    public GlideRequestBuilder<TranscodeType> transform(m<Bitmap> transformation) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).transform(transformation);
        } else {
            b = new GlideOptions().apply(b).transform(transformation);
        }
        return this;
    }

    /**
     * @see GlideOptions#transform(m[])
     */
    public GlideRequestBuilder<TranscodeType> transform(m<Bitmap>... transformations) {
        // The array is passed on as is, so a call to transform() with no arguments reaches
        // GlideOptions.transform with a zero-length array.
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).transform(transformations);
        } else {
            b = new GlideOptions().apply(b).transform(transformations);
        }
        return this;
    }

    /**
     * @see GlideOptions#dontAnimate()
     */
    public GlideRequestBuilder<TranscodeType> dontAnimate() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).dontAnimate();
        } else {
            b = new GlideOptions().apply(b).dontAnimate();
        }
        return this;
    }

    /**
     * @see j#a(g)
     */
    public GlideRequestBuilder<TranscodeType> apply(g requestOptions) {
        // This method and the ones below cast the base result. The cast holds only while the base
        // call returns this builder or another GlideRequestBuilder.
        return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    /**
     * @see j#a(l)
     */
    public GlideRequestBuilder<TranscodeType> transitionOptions(
            l<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    /**
     * @see j#a(f)
     */
    public GlideRequestBuilder<TranscodeType> listener(f<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    /**
     * @see j#b(f)
     */
    public GlideRequestBuilder<TranscodeType> addListener(f<TranscodeType> requestListener) {
        // listener and addListener end in different base methods, a(f) and b(f), so they are not
        // interchangeable.
        return (GlideRequestBuilder<TranscodeType>) super.b(requestListener);
    }

    /**
     * @see j#a(j)
     */
    public GlideRequestBuilder<TranscodeType> thumbnail(j<TranscodeType> thumbnailRequest) {
        return (GlideRequestBuilder<TranscodeType>) super.a(thumbnailRequest);
    }

    /**
     * @see j#a(Object)
     */
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    /**
     * @see j#a(Bitmap)
     */
    public GlideRequestBuilder<TranscodeType> load(Bitmap bitmap) {
        return (GlideRequestBuilder<TranscodeType>) super.a(bitmap);
    }

    /**
     * @see j#a(Drawable)
     */
    public GlideRequestBuilder<TranscodeType> load(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.a(drawable);
    }

    /**
     * @see j#a(String)
     */
    public GlideRequestBuilder<TranscodeType> load(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.a(string);
    }

    /**
     * @see j#a(Uri)
     */
    public GlideRequestBuilder<TranscodeType> load(Uri uri) {
        return (GlideRequestBuilder<TranscodeType>) super.a(uri);
    }

    /**
     * @see j#a(File)
     */
    public GlideRequestBuilder<TranscodeType> load(File file) {
        return (GlideRequestBuilder<TranscodeType>) super.a(file);
    }

    /**
     * @see j#a(Integer)
     */
    public GlideRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    /**
     * @see j#b()
     */
    public GlideRequestBuilder<TranscodeType> cloneRequest() {
        // Both b() and clone() land here, so a change to this method affects both.
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }
}
