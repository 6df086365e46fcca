/*
 * Screen that shows the exhibit layout and closes itself as soon as any PlayerMarker event arrives
 * on the default RxBus, whatever thread posted it.
 */
package com.lorrenia.quasato.detail

import android.os.Bundle
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.player.PlayerMarker
import io.reactivex.android.schedulers.AndroidSchedulers

class ExhibitActivity : TrackedActivity() {

    override fun getSource(): String {
        // Falls back to this page's own name when the state manager has no previous page.
        return StateManager.getInstance().previousPageName ?: "roll_play"
    }

    override fun getPage(): String {
        return "roll_play"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_exhibit)

        // observeOn moves the event to the main thread so finish() runs there; addDisposable hands
        // the subscription to the base activity.
        val dispose = RxBus.getDefault()
            .toObservable(PlayerMarker::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { finish() }


        addDisposable(dispose)
    }

    companion object
}
