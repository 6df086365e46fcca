/*
 * Shows a full-screen activity that hosts LockScreenFragment and closes on many events. start puts
 * the start reason into the intent. onCreate finishes at once when that reason is typeNone.
 * Otherwise it adds the fragment, observes ScreenStateNotifier, logs a show event, stores the show
 * time and subscribes to RxBus. Any screen-state notification, any SMCompressControllerDBEntry on
 * the bus, or any action requested by the fragment finishes the activity. onDestroy unregisters
 * the observer and disposes the subscriptions.
 */
package com.lorrenia.quasato.locker.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.ImmersiveActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.ext.setFullScreen
import com.lorrenia.framework.utils.ext.setFullScreenLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SettingsActivity
import com.lorrenia.quasato.SMCompressControllerDBEntry
import com.lorrenia.quasato.locker.LockerHelper
import com.lorrenia.quasato.locker.LockerType
import com.lorrenia.quasato.locker.d.ScreenStateNotifier
import com.lorrenia.quasato.player.PlayerFacade
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Observable
import java.util.Observer

class LockScreenActivity : ImmersiveActivity(), LockScreenFragment.LockScreenListener, Observer {

    /**
     * Created lazily by addDisposable, so it stays null when onCreate took the finish branch.
     */
    private var disposables: CompositeDisposable? = null
    private var startTime: Long = 0
    private var startReason: Int? = LockerType.typeNone


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.locker_activity_main)
        if (LockerHelper.isKeyguardSecure()) {
            window.setFullScreen()
        } else {
            window.setFullScreenLayout()
        }
        // A launch without the extra defaults to typeNone, so only intents built by start keep the
        // activity open.
        startReason = intent.getIntExtra(startReasonKey, LockerType.typeNone)
        if (startReason != LockerType.typeNone) {
            addLockScreenFragment()
            // Every notification, whether screen on or off, finishes this activity through update.
            ScreenStateNotifier.addObserver(this)
            val params = HashMap<String, Any>()
            // getIntExtra returns a non-null Int, so the !! on the value just assigned cannot
            // fail.
            params["startReason"] = startReason !!
            EventLogger.getInstance().trackShow("lockscreen", "lockscreencreate", "", params)
            startTime = System.currentTimeMillis()
            AppPreferences.lastShowLockScreenTime = System.currentTimeMillis()

            // Any SMCompressControllerDBEntry posted on the default bus closes the lock screen,
            // and observeOn delivers it on the main thread.
            val subscribe = RxBus.getDefault()
                    .toObservable(SMCompressControllerDBEntry::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe (object : Consumer<SMCompressControllerDBEntry> {
                        override fun accept(t: SMCompressControllerDBEntry) {
                            LogUtils2.debug("LockScreenActivity", "ReceivedMessageEvent!!!")
                            finish()
                        }
                    })

            // Kept so onDestroy can dispose it; without that, the bus subscription would still
            // reference this activity after it finishes.
            addDisposable(subscribe)
        } else {
            LogUtils2.error("LockScreenActivity", "onCreate finish")
            finish()
        }
    }

    override fun onDestroy() {
        ScreenStateNotifier.deleteObserver(this)
        disposeSubscriptions()
        super.onDestroy()
    }

    private fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    private fun disposeSubscriptions() {
        if (disposables == null) {
            return
        }
        // Dispose runs only once; disposing also cancels every subscription added so far.
        if (! disposables !!.isDisposed) {
            disposables !!.dispose()
        }
    }

    private fun addLockScreenFragment() {
        // Called only from the branch where startReason was set to a value other than typeNone, so
        // !! holds.
        val fragment = LockScreenFragment.newInstance(startReason !!)
        val trans = supportFragmentManager.beginTransaction()
        trans.add(R.id.content, fragment)
        trans.commit()
    }

    /**
     * Left empty so the back key does nothing; the user leaves through the slider, an action or a
     * screen event.
     */
    override fun onBackPressed() {
    }

    /**
     * Reached from the fragment's settings dialog; opens SettingsActivity and closes the lock
     * screen.
     */
    override fun refreshSystemUi() {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
        finish()
    }



    /**
     * The detail URL opens the player with a fixed source tag, and unmatched URLs go to UrlRouter;
     * finish is called whichever branch runs.
     */
    override fun onActionRequested(actionUrl: String?) {
        if (actionUrl == LockerType.playLiveUrl || actionUrl == LockerType.partyRoomUrl) {
        } else if (actionUrl == LockerType.playDetailUrl) {
            PlayerFacade.openPlayerActivity(this, "source_main_control_bar")
        } else {
            UrlRouter.openUrl(applicationContext, actionUrl)
        }
        finish()
    }

    override fun update(o: Observable?, arg: Any?) {
        if (o is ScreenStateNotifier) {
            // Skips finish when the activity is already dead, since several notifications may
            // arrive.
            if (! ActivityUtils.isActivityDead(this)) {
                finish()
            }
        }
    }

    companion object {
        private val startReasonKey = "start_reason"
        fun start(context: Context?, startType: Int) {
            if (context == null) {
                return
            }
            val intent = Intent(context, LockScreenActivity::class.java)
            // A context that is not an Activity, such as the service, needs FLAG_ACTIVITY_NEW_TASK
            // to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(startReasonKey, startType)
            context.startActivity(intent)
        }
    }
}
