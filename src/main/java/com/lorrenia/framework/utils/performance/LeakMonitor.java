/*
 * Keeps one lazily made instance that forwards watching and enabling to the shared leak detector
 * config, and starts block monitoring with BlockCanary. init must run before install, because
 * install uses the context that init stores.
 */
package com.lorrenia.framework.utils.performance;

import android.content.Context;

import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.quasato.framework.LeakConfigHolder;

public class LeakMonitor{

    private static LeakMonitor instance;
    private Context context;

    private LeakConfig detector = LeakConfigHolder.CONFIG;


    private LeakMonitor() {
    }

    public static LeakMonitor getInstance() {
        if (instance == null) {
            instance = new LeakMonitor();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // The detector gets the context as passed in, not the application context stored on the
        // line above.
        detector.init(context);
        detector.setEnabled(AppPreferences.INSTANCE.getLeakCanary());
    }

    public void watch(Object object) {
        detector.watch(object);
    }

    class CustomRefWatcher extends com.github.moduth.blockcanary.BlockCanaryContext{

    }
    public void setEnabled(boolean enabled){
        detector.setEnabled(enabled);
    }
    public void install(){
        // BlockCanary runs with an empty context subclass, so all of its settings keep their
        // defaults.
        com.github.moduth.blockcanary.BlockCanary.install(context, new CustomRefWatcher()).start();

    }
}
