package com.lorrenia.quasato.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engines' native libraries being loaded, as a Robolectric shadow of the build's
 * com.lorrenia.quasato.media.NativeLibraries (which, with no libraries in the tree, answers false): here the video
 * engine's and the audio engine's natives are served by their shadows (VideoEngineStandIn, AudioEngineStandIn), so
 * loading answers true, as on a device whose libraries load. MediaHelper's own check is unchanged. Natives with no
 * stand-in (the karaoke services and the live/recording video schedulers) still fail at their first call with
 * UnsatisfiedLinkError.
 */
@Implements(className = "com.lorrenia.quasato.media.NativeLibraries")
public class NativeLibrariesStandIn {
    @Implementation
    protected static boolean load() {
        return true;
    }
}
