/*
 * Runs a started-only service that listens to the shared ScreenStateNotifier for as long as it
 * exists and asks a LockScreenContract to show the lock screen whenever a screen-on value arrives.
 * onCreate takes the contract from the application component and then registers as an observer;
 * onDestroy unregisters. Each notification is handled on the RxJava computation scheduler. The
 * companion helpers start and stop the service and ignore a null context.
 */
package com.lorrenia.quasato.locker.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.quasato.AppComponent
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.locker.LockScreenContract
import com.lorrenia.quasato.locker.d.ScreenStateNotifier
import java.util.Observable
import java.util.Observer

class LockScreenService : Service(), Observer {

    /**
     * Assigned in onCreate before the observer is registered, so update normally finds it set.
     */
    private var component: LockScreenContract? = null

    /**
     * Binding is not offered, and any bind attempt throws.
     */
    override fun onBind(intent: Intent): IBinder {
        throw UnsupportedOperationException("Not Support")
    }

    override fun onCreate() {
        super.onCreate()
        val component: AppComponent = QuasaToApplication.getApplicationComponent()
        this.component = component.provideLockerService();
        ScreenStateNotifier.addObserver(this)
    }

    override fun onDestroy() {
        ScreenStateNotifier.deleteObserver(this)
        super.onDestroy()

    }

    override fun update(o: Observable?, arg: Any?) {
        // The notifier may call on any thread, so the work is posted to the computation scheduler
        // and show runs there.
        io.reactivex.schedulers.Schedulers.computation().scheduleDirect(Runnable {
            if (arg is Int) {
                if (arg == ScreenStateNotifier.screenOnValue) {
                    component?.show(this)
                } else if (arg == ScreenStateNotifier.screenOffValue) {
                }
            }
        })
    }

    companion object {

        fun startService(context: Context?) {
            if (context == null) {
                return
            }
            try {
                // Starting a service from the background can throw on newer Android versions; the
                // exception is reported through CrashReport instead of being rethrown.
                context.startService(Intent(context, LockScreenService::class.java))

            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }

        }

        fun stopService(context: Context?) {
            if (context == null) {
                return
            }
            context.stopService(Intent(context, LockScreenService::class.java))
        }
    }
}
