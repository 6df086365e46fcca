/*
 * Runs a callback once every tracked key is unlocked. The constructor registers the given keys as
 * locked; lock and unlock set a key's flag in a concurrent map, and each unlock scans all flags.
 */
package com.lorrenia.quasato.util.gate;

import com.lorrenia.framework.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

public class UnlockGate {
    public boolean enabled = true;
    private Runnable onAllUnlocked;
    public ConcurrentHashMap<String, Boolean> lockStates;

    public UnlockGate(String... keys) {
        lockStates = new ConcurrentHashMap<>(keys.length);
        for (String key:
             keys) {
            lockStates.put(key, true);
        }
    }

    public void setOnAllUnlocked(Runnable onAllUnlocked) {
        this.onAllUnlocked = onAllUnlocked;
    }

    public void lock(String key) {
        lockStates.put(key, true);
    }

    public void unlock(String key) {
        LogUtils.debug("unlock " + key);
        lockStates.put(key, false);

        boolean ok = true;
        for (Boolean lockState:
                lockStates.values()) {
            if (lockState) {
                ok = false;
                break;
            }
        }
        // Runs on every unlock that finds all keys open, so repeated unlocks repeat the callback;
        // unknown keys are simply added.
        if (ok && this.onAllUnlocked != null && enabled) {
            LogUtils.debug("all unlock");
            this.onAllUnlocked.run();
        }
    }
}
