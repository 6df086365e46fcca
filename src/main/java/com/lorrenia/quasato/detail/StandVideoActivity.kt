/*
 * Full-screen video detail screen that holds its enter transition and notifies the shared
 * PlayerManager each time it resumes. On Android O and later it also sets extra window flags on
 * MIUI devices.
 */
package com.lorrenia.quasato.detail

import android.os.Build
import android.os.Bundle
import android.view.Window
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.player.PlayerManager

class StandVideoActivity : TrackedActivity() {
    override fun getPage(): String = "video_detail"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_stand_video)

        // The enter transition stays paused until supportStartPostponedEnterTransition is called.
        supportPostponeEnterTransition()
        applyExtraWindowFlags()
    }

    override fun onResume() {
        super.onResume()
        // Runs after super.onResume so the player is told only once the page is fully resumed.
        PlayerManager.onPageResumed()
    }

    /**
     * Overridden empty, so the base class's system UI refresh never runs on this screen.
     */
    override fun refreshSystemUi() {}

    private fun applyExtraWindowFlags() {
        // Both the API level and the MIUI check must pass, otherwise no extra flags are applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && DeviceUtils.isMiuiDevice()) {
            val flags = 768
            addExtraWindowFlags(flags)
        }
    }

    // Window.addExtraFlags is hidden, so it is reached through reflection
    private fun addExtraWindowFlags(flags: Int) {
        // Any lookup or invocation failure is only logged, so the activity opens normally without
        // the flags.
        try {
            val method = Window::class.java.getMethod("addExtraFlags", Int::class.javaPrimitiveType)
            method.invoke(window, flags)
        } catch (e: Exception) {
            LogUtils.info("addExtraFlags not found.")
        }
    }
}
