/*
 * Window extensions that add flags letting a window show over the lock screen, hide the status bar
 * or dismiss the keyguard, in three combinations; flags are only added, never cleared.
 */
package com.lorrenia.framework.utils.ext

import android.view.Window
import android.view.WindowManager

fun Window.setFullScreen() {
    addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
    addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

fun Window.setFullScreenLayout() {
    addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
    addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
}

fun Window.setTranslucentFlag() {
    addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
}
