package com.lorrenia.quasato;

import com.lorrenia.framework.App;
import com.lorrenia.framework.preference.AppPreferences;

/**
 * The Application the host creates for each test (robolectric.properties): QuasaToApplication, started with the
 * test base-URL setting already pointing at the server stand-in, as on a device where that developer setting was
 * made before the app started. Its start builds API clients off the main thread (the FCM token registration with
 * Play services present), and a client built before the setting would talk to the real servers.
 */
public class HostApplication extends QuasaToApplication {
    @Override
    public void onCreate() {
        App.Companion.init(this);
        AppPreferences.INSTANCE.setTestUrl(AppHost.serverUrl());
        super.onCreate();
    }
}
