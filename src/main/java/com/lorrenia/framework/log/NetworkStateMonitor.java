/*
 * Listens to system broadcasts and asks LogRecorder to upload pending logs in three cases: the
 * device is plugged into power, the user unlocks the screen, or connectivity changes to a
 * different network type that is not none. getInstance must first get a non-null context, and then
 * register must be called to read the current network type and attach the receiver. The last known
 * type is kept in networkType and compared on each connectivity broadcast.
 */
package com.lorrenia.framework.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lorrenia.framework.utils.LogUtils;

/**
 * Used to upload logs when the change of network state is detected
 */
public class NetworkStateMonitor {
    private static NetworkStateMonitor instance;

    /**
     * Coarse network kinds stored in networkType; only a change from one to another, ending on a
     * type other than TYPE_NONE, triggers an upload.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_MOBILE = 2;

    private ConnectionReceiver receiver;

    private int networkType = TYPE_NONE;

    private Context context;

    private NetworkStateMonitor(Context context){
        this.context = context;
    }

    /**
     * The context is only used on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static NetworkStateMonitor getInstance(Context context){
        if(instance == null){
            synchronized (ConnectionReceiver.class){
                if(instance == null){
                    instance = new NetworkStateMonitor(context);
                }
            }
        }
        return instance;
    }

    public void register(){
        if(context != null) {
            refreshNetworkType();
            if(receiver == null){
                receiver = new ConnectionReceiver();
            }else{
                // A receiver left from an earlier register call is unregistered first, so calling
                // register again does not register it twice.
                context.unregisterReceiver(receiver);
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(receiver, intentFilter);
        } else {
            throw new NullPointerException("context is null !");
        }
    }

    /**
     * Maps the active network to one of the three types. A missing or unavailable network, or a
     * failed lookup, gives TYPE_NONE. An available network that is neither Wi-Fi nor one of the
     * listed mobile kinds, such as Ethernet, leaves networkType unchanged.
     */
    private void refreshNetworkType(){
        if(context != null){
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            if(cm != null) {
                try {
                    info = cm.getActiveNetworkInfo();
                } catch (Exception e) {
                    LogUtils.errorWithCause("RefreshNetworkStatus", e);
                }
            }
            if(info != null && info.isAvailable()) {
                int type = info.getType();
                if (ConnectivityManager.TYPE_WIFI == type) {
                    networkType = TYPE_WIFI;
                } else if (ConnectivityManager.TYPE_MOBILE == type
                        || ConnectivityManager.TYPE_MOBILE_DUN == type
                        || ConnectivityManager.TYPE_MOBILE_HIPRI == type
                        || ConnectivityManager.TYPE_MOBILE_MMS == type
                        || ConnectivityManager.TYPE_MOBILE_SUPL == type
                        || ConnectivityManager.TYPE_WIMAX == type) {
                    networkType = TYPE_MOBILE;
                }
            } else {
                networkType = TYPE_NONE;
            }
        } else {
            throw new NullPointerException("context is null !");
        }
    }

    /**
     * An inner class, so it reads and updates the enclosing monitor's networkType.
     */
    private class ConnectionReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                String action = intent.getAction();
                if(TextUtils.equals(Intent.ACTION_POWER_CONNECTED, action)) {
                    flushLogs();
                }
                else if(TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, action)) {
                    // The old type is saved before refreshing so a change can be seen. Switching
                    // from Wi-Fi to mobile uploads, while losing the network, where the new type
                    // is TYPE_NONE, does not.
                    int current = networkType;
                    refreshNetworkType();
                    if(current != networkType && networkType != TYPE_NONE) {
                        flushLogs();
                    }
                }
                else if(TextUtils.equals(Intent.ACTION_USER_PRESENT, action)){
                    // user has unlock the screen
                    flushLogs();
                }
            }
        }

        private void flushLogs(){
            LogRecorder.INSTANCE.upload();
        }
    }
}
