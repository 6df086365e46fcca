package com.lorrenia.quasato;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Host fixture: when a test ends, Robolectric resets its shadows' state through their providers (this one is
 * listed in META-INF/services and adds no shadows); here the stand-ins of the test stop as the process's end would
 * stop them: the camera's frame clock (CameraStandIn), the video engine's threads (VideoEngineStandIn) and the audio
 * engine's playing servers (AudioEngineStandIn). A test
 * that ends on the capture screen so leaves nothing running for the next.
 */
public final class TestEndReset implements ShadowProvider {
    @Override
    public void reset(ClassTracker loaded) {
        if (loaded.isClassLoaded("com.lorrenia.quasato.standin.CameraStandIn")) {
            com.lorrenia.quasato.standin.CameraStandIn.reset();
        }
        if (loaded.isClassLoaded("com.lorrenia.quasato.standin.AudioEngineStandIn")) {
            com.lorrenia.quasato.standin.AudioEngineStandIn.reset();
        }
        if (loaded.isClassLoaded("com.lorrenia.stvideosdk.core.VideoEngine")) {
            com.lorrenia.quasato.standin.VideoEngineStandIn.reset();
        }
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
