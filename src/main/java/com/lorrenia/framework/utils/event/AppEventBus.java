package com.lorrenia.framework.utils.event;

import com.lorrenia.framework.utils.cache.EventBus;

/**
 * The name some callers use for the app-wide {@link EventBus}; getInstance and getDefault hand out
 * the same bus.
 */
public class AppEventBus extends EventBus {

    protected AppEventBus() {
    }
}
