package com.lorrenia.quasato;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Host fixture: each test creates the Application as a new process would. Glide keeps the view tag id that
 * ApplicationLoader sets once per process in a static, and refuses a second one, so the tests of one JVM would
 * stop every start after the first; this clears it before Robolectric creates the Application. Each Application
 * also adds its activity guard to TrackedActivity's static finish listeners, so after N tests a finishing screen
 * would start N main screens; a new process starts with none. The camera and video engine stand-ins of the last
 * test stop (its camera's frames, the engine's threads), as a new process has no engine.
 */
public final class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            java.lang.reflect.Field listeners = Class.forName("com.lorrenia.framework.base.TrackedActivity", true, loader)
                    .getDeclaredField("finishListeners");
            listeners.setAccessible(true);
            for (String standIn : new String[]{"CameraStandIn", "VideoEngineStandIn"}) {
                Class.forName("com.lorrenia.quasato.standin." + standIn, true, loader).getMethod("reset").invoke(null);
            }
            ((java.util.List<?>) listeners.get(null)).clear();
            Class<?> viewTarget = Class.forName("com.bumptech.glide.request.target.ViewTarget", true, loader);
            for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
                java.lang.reflect.Field f = viewTarget.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, name.equals("tagId") ? null : Boolean.FALSE);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
