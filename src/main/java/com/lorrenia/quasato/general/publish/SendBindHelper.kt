/*
 * Starts and binds SendService, then keeps the binder it receives in shared state so send can pass
 * jobs to JobManager through it. bind starts the service before binding with BIND_AUTO_CREATE, so
 * the service can keep running after clients unbind. One connection object is created lazily and
 * reused for every bind and unbind. send returns false until onServiceConnected has stored the
 * binder, and again after onServiceDisconnected clears it.
 */
package com.lorrenia.quasato.general.publish

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.lorrenia.quasato.general.publish.job.Job

object SendBindHelper {

    private var connection: ServiceConnection? = null

    private var sendBinder: SendService.SendBinder? = null

    fun bind(context: Context) {
        startSendService(context)
        if (connection == null) {
            connection = HelperConnection()
        }
        val intent = Intent(context, SendService::class.java)
        try {
            context.bindService(intent, connection!!, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            Log.e("SendBindHelper", "bind error", e)
        }
    }

    fun unbind(context: Context) {
        if (connection != null) {
            try {
                context.unbindService(connection!!)
            } catch (e: Exception) {
                Log.e("SendBindHelper", "unbind error", e)
            }
        }
    }

    /**
     * False means either no binder is stored yet or JobManager refused the job because another one
     * is tracked.
     */
    fun send(job: Job): Boolean = sendBinder?.submitJob(job) ?: false

    private fun startSendService(context: Context) {
        val intent = Intent(context, SendService::class.java)
        context.startService(intent)
    }

    private class HelperConnection : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            Log.d("SendBindHelper", "onServiceDisconnected")
            sendBinder = null
        }

        /**
         * The cast succeeds only when the IBinder is the SendBinder object itself, as when the
         * service runs in this process.
         */
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Log.d("SendBindHelper", "onServiceConnected")
            sendBinder = service as SendService.SendBinder
        }
    }
}
