/*
 * Registers itself for the headset-plug broadcast and forwards each plug or unplug to the listener
 * as a boolean. The registered flag makes repeated register or unregister calls harmless, so the
 * receiver is never registered or unregistered twice.
 */
package com.lorrenia.recorder.recorderlib.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Watches headsets being plugged in and out (wired ones through the headset-plug broadcast) and
 * tells its listener.
 */
public class HeadsetPlugMonitor extends BroadcastReceiver {

    public interface PlugListener {
        void onPlugStatusChanged(boolean isPlug);
    }

    private PlugListener listener;
    private boolean registered;

    public void setListener(PlugListener listener) {
        this.listener = listener;
    }

    /**
     * Starts watching and returns whether a headset is plugged in now.
     */
    public boolean register(Context context) {
        // The flag guards only the registration. The current state is still read and returned on
        // every call, and a Bluetooth A2DP route also counts as plugged, although only wired plugs
        // arrive by broadcast.
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            registered = true;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn());
    }

    public void unregister(Context context) {
        if (registered) {
            registered = false;
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only broadcasts that carry the state extra are passed on. State 1 means plugged, and any
        // other value means unplugged.
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.hasExtra("state")) {
            boolean plugged = intent.getIntExtra("state", 0) == 1;
            if (listener != null) {
                listener.onPlugStatusChanged(plugged);
            }
        }
    }
}
