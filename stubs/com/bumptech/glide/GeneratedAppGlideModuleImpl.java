// Stands in for what Glide's annotation processor (com.github.bumptech.glide:compiler 4.9.0) generates from the app's
// AppGlideModule (com.lorrenia.glidesdk.QuasaToGlideModule) and its library modules; the build runs no annotation
// processor. Glide finds this class by name and takes its options, components and request-manager factory.
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lorrenia.glidesdk.QuasaToGlideModule;
import com.lorrenia.glidesdk.custom.cover.CoverRegistrar;
import com.lorrenia.glidesdk.image.CustomGlideModule;

import java.util.Collections;
import java.util.Set;

@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final QuasaToGlideModule appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new QuasaToGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        new CustomGlideModule().registerComponents(context, glide, registry);
        new CoverRegistrar().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
