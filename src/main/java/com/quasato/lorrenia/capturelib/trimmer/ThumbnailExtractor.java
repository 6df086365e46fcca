package com.quasato.lorrenia.capturelib.trimmer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs thumbnail work off the main thread, after the task's delay.
 */
public final class ThumbnailExtractor {

    private static final ScheduledExecutorService EXECUTOR =
            Executors.newScheduledThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));

    private ThumbnailExtractor() {
    }

    public static void extract(ThumbnailTask task) {
        if (task.delay > 0) {
            EXECUTOR.schedule(task, task.delay, TimeUnit.MILLISECONDS);
        } else {
            EXECUTOR.execute(task);
        }
    }

    /**
     * One piece of work; id and serial name it for the caller.
     */
    public abstract static class ThumbnailTask implements Runnable {
        final String id;
        final long delay;
        final String serial;

        public ThumbnailTask(String id, long delay, String serial) {
            this.id = id;
            this.delay = delay;
            this.serial = serial;
        }
    }
}
