package com.lorrenia.framework.utils.performance;

import android.content.Context;

/**
 * What LeakMonitor drives: a watcher that reports objects still reachable after they should have
 * been collected (destroyed fragments and the like).
 */
public interface LeakConfig {

    void init(Context context);

    void setEnabled(boolean enabled);

    void watch(Object object);
}
