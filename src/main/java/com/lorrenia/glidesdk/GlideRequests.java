package com.lorrenia.glidesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.e_2;
import com.bumptech.glide.f.g;
import com.bumptech.glide.j;
import com.bumptech.glide.k;

import java.io.File;

/**
 * Request manager that hands out {@link GlideRequestBuilder} instances.
 */
public class GlideRequests extends k {
    // Overrides of the base manager forward to the typed methods below.
    @Override
    public j a(Bitmap bitmap) {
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
    public j a(File file) {
        return load(file);
    }

    @Override
    public j a(Class resourceClass) {
        // asType is the only method shown that constructs a GlideRequestBuilder directly. The
        // casts in the other as and load methods hold only if the base class returns one.
        return asType(resourceClass);
    }

    @Override
    public j a(Integer resourceId) {
        return load(resourceId);
    }

    @Override
    public j a(Object model) {
        return load(model);
    }

    @Override
    public j a(String string) {
        return load(string);
    }

    @Override
    public j g() {
        return asBitmap();
    }

    @Override
    public j h() {
        return asGif();
    }

    @Override
    public j i() {
        return asDrawable();
    }

    @Override
    public j j() {
        return downloadOnly();
    }

    @Override
    public j k() {
        return asFile();
    }

    public GlideRequests(e_2 glide, h lifecycle,
                  m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * @see k#a(Class)
     */
    public <ResourceType> GlideRequestBuilder<ResourceType> asType(
            Class<ResourceType> resourceClass) {
        // Passing this as the request manager ties every builder created here to this
        // GlideRequests instance.
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    /**
     * @see k#g()
     */
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder) super.g();
    }

    /**
     * @see k#h()
     */
    public GlideRequestBuilder<com.bumptech.glide.load.resource.d.c> asGif() {
        return (GlideRequestBuilder) super.h();
    }

    /**
     * @see k#i()
     */
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder) super.i();
    }

    /**
     * @see k#a(Bitmap)
     */
    public GlideRequestBuilder<Drawable> load(Bitmap bitmap) {
        // The Drawable type argument comes only from this signature and an unchecked cast.
        // Generics are erased, so a mismatch would surface where the result is used, not here.
        return (GlideRequestBuilder) super.a(bitmap);
    }

    /**
     * @see k#a(Drawable)
     */
    public GlideRequestBuilder<Drawable> load(Drawable drawable) {
        return (GlideRequestBuilder) super.a(drawable);
    }

    /**
     * @see k#a(String)
     */
    public GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder) super.a(string);
    }

    /**
     * @see k#a(Uri)
     */
    public GlideRequestBuilder<Drawable> load(Uri uri) {
        return (GlideRequestBuilder) super.a(uri);
    }

    /**
     * @see k#a(File)
     */
    public GlideRequestBuilder<Drawable> load(File file) {
        return (GlideRequestBuilder) super.a(file);
    }

    /**
     * @see k#a(Integer)
     */
    public GlideRequestBuilder<Drawable> load(Integer resourceId) {
        return (GlideRequestBuilder) super.a(resourceId);
    }

    /**
     * @see k#a(Object)
     */
    public GlideRequestBuilder<Drawable> load(Object model) {
        return (GlideRequestBuilder) super.a(model);
    }

    /**
     * @see k#j()
     */
    public GlideRequestBuilder<File> downloadOnly() {
        return (GlideRequestBuilder) super.j();
    }

    /**
     * @see k#k()
     */
    public GlideRequestBuilder<File> asFile() {
        return (GlideRequestBuilder) super.k();
    }

    // Options are always stored as GlideOptions so builders can chain typed setters.
    @Override
    protected void a(g toSet) {
        if (toSet instanceof GlideOptions) {
            super.a(toSet);
        } else {
            // In this branch toSet itself is not passed on. A new GlideOptions receives its
            // settings through apply, and that new object goes to the base method.
            super.a(new GlideOptions().apply(toSet));
        }
    }
}
