package com.lorrenia.quasato;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Host fixture: each test creates the Application as a new process would. Glide keeps the view tag id that
 * ApplicationLoader sets once per process in a static, and refuses a second one, so the tests of one JVM would
 * stop every start after the first; this clears it before Robolectric creates the Application. Each Application
 * also adds its activity guard to TrackedActivity's static finish listeners, so after N tests a finishing screen
 * would start N main screens; a new process starts with none. (The stand-ins stop at each test's end: TestEndReset.)
 */
public final class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            java.lang.reflect.Field listeners = Class.forName("com.lorrenia.framework.base.TrackedActivity", true, loader)
                    .getDeclaredField("finishListeners");
            listeners.setAccessible(true);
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
