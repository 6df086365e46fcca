/*
 * Shows the library sing layout, passes its intent to PromoteIntentHolder, and one second later
 * posts a TabSelectEvent carrying the integer parsed from the index extra. A missing extra posts
 * nothing, and a value that fails to parse is silently ignored.
 */
package com.lorrenia.quasato.activity

import android.os.Bundle
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.utils.HandlerUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.event.TabSelectEvent
import com.lorrenia.quasato.manager.PromoteIntentHolder

class LibrarySingActivity : TrackedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_library_sing)
        PromoteIntentHolder.readPromoteIntent(getIntent())
        HandlerUtils.postDelayed(Runnable {
            val indexStr = intent.getStringExtra("index")
            if (indexStr != null) {
                try {
                    val index = Integer.valueOf(indexStr)
                    EventBus.getInstance().post(TabSelectEvent(index))
                } catch (ignore: Exception) {
                }

            }

        }, 1000)

    }

    /**
     * The empty override skips the base class's system UI handling for this screen.
     */
    override fun refreshSystemUi() {

    }
}
