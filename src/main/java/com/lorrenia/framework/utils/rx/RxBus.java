package com.lorrenia.framework.utils.rx;

import com.lorrenia.framework.utils.cache.EventBus;

/**
 * EventBus under another name: the same one bus, so an event posted on either is heard on both.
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
