package com.lorrenia.framework.utils.rx;

import com.lorrenia.framework.utils.cache.EventBus;

/**
 * A second bus with the same rules as EventBus, for the events the detail, level and login pages
 * pass among themselves.
 */
public class RxBus extends EventBus {

    private static final RxBus DEFAULT = new RxBus();

    private RxBus() {
    }

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public static RxBus getInstance() {
        return DEFAULT;
    }
}
