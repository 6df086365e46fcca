/*
 * Stand-in for com.github.moduth.blockcanary.BlockCanary (BlockCanary, blockcanary-android, not on Maven Central):
 * watches the main looper and reports messages that block it. Like the library, it times each dispatch through the
 * looper's message logging; a block is written to the log (the library's notification and dump files are left out).
 */
package com.github.moduth.blockcanary;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

public class BlockCanary {

    private static BlockCanary instance;

    private final BlockCanaryContext blockContext;
    private boolean started;

    private BlockCanary(BlockCanaryContext blockContext) {
        this.blockContext = blockContext;
    }

    public static synchronized BlockCanary install(Context context, BlockCanaryContext blockCanaryContext) {
        if (instance == null) {
            instance = new BlockCanary(blockCanaryContext);
        }
        return instance;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private long startMs = -1;

            @Override
            public void println(String x) {
                if (x.startsWith(">>>>> Dispatching")) {
                    startMs = SystemClock.uptimeMillis();
                } else if (x.startsWith("<<<<< Finished") && startMs >= 0) {
                    long cost = SystemClock.uptimeMillis() - startMs;
                    startMs = -1;
                    if (cost > blockContext.provideBlockThreshold()) {
                        Log.w("BlockCanary", "main thread blocked for " + cost + " ms");
                    }
                }
            }
        });
    }

    public void stop() {
        if (started) {
            started = false;
            Looper.getMainLooper().setMessageLogging(null);
        }
    }
}
