/*
 * Started and bound service whose only work is handing jobs to JobManager through SendBinder; its
 * other callbacks just log. onBind creates one binder lazily and returns that same instance on
 * every later bind.
 */
package com.lorrenia.quasato.general.publish

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log
import com.lorrenia.quasato.general.publish.job.Job

class SendService : Service() {

    companion object

    private var binder: SendBinder? = null

    override fun onBind(intent: Intent): IBinder? {
        Log.d("SendService", "onBind $intent")
        if (binder == null) {
            binder = SendBinder()
        }
        return binder
    }

    override fun onRebind(intent: Intent?) {
        Log.d("SendService", "onRebind")
    }

    override fun onCreate() {
        Log.d("SendService", "onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("SendService", "onStartCommand")
        // Returns the base class's default restart mode.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        Log.d("SendService", "onDestroy")
        super.onDestroy()
    }

    override fun onLowMemory() {
        Log.d("SendService", "onLowMemory")
    }

    /**
     * submitJob is a plain call on the caller's thread; the job itself then runs on JobManager's
     * pool.
     */
    class SendBinder : Binder() {
        fun submitJob(job: Job): Boolean {
            return JobManager.submit(job)
        }
    }
}
