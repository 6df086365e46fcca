package com.lorrenia.quasato.media;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Device models whose camera must have its preview stopped before it is released.
 */
public final class DeviceBlacklist {

    private static final Set<String> BLOCKED_MODELS = Collections.synchronizedSet(new HashSet<String>());

    private DeviceBlacklist() {
    }

    public static boolean isBlockedModel(String model) {
        return model != null && BLOCKED_MODELS.contains(model);
    }
}
