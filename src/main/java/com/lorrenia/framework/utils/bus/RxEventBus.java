package com.lorrenia.framework.utils.bus;

import com.lorrenia.framework.utils.cache.EventBus;

/**
 * The bus for page-style events of the Me tab (top bar style, clickable state), with the same rules
 * as EventBus: post delivers to the current observers of the event's class.
 */
public class RxEventBus extends EventBus {

    private static final RxEventBus INSTANCE = new RxEventBus();

    private RxEventBus() {
    }

    public static RxEventBus getInstance() {
        return INSTANCE;
    }
}
