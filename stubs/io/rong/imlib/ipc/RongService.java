/*
 * Stand-in for RongCloud IMLib 2.9.x (io.rong.imlib.ipc.RongService): the SDK's IPC service, named in the manifest.
 * The stand-in client runs in process, so the service does nothing.
 */
package io.rong.imlib.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RongService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
