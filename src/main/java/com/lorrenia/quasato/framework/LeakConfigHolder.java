package com.lorrenia.quasato.framework;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.lorrenia.framework.utils.performance.LeakConfig;

import java.lang.ref.WeakReference;

/**
 * The leak watcher LeakMonitor uses. When switched on, each watched object is checked five seconds
 * later, after a garbage collection; one still reachable is logged as a possible leak.
 */
public class LeakConfigHolder {

    public static final LeakConfig CONFIG = new LeakConfig() {
        private volatile boolean enabled;
        private Handler handler;

        @Override
        public void init(Context context) {
            if (handler == null) {
                HandlerThread thread = new HandlerThread("leak-watcher");
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void watch(Object object) {
            if (!enabled || handler == null || object == null) {
                return;
            }
            final WeakReference<Object> ref = new WeakReference<>(object);
            final String name = object.getClass().getName();
            handler.postDelayed(() -> {
                Runtime.getRuntime().gc();
                if (ref.get() != null) {
                    Log.w("LeakMonitor", "possible leak: " + name + " is still reachable");
                }
            }, 5000);
        }
    };
}
