/*
 * Base activity that configures the window's system bars once, right after the framework's
 * onCreate. Two private switches and the platform version choose the setup. The full-screen path
 * hides the bars, using a window feature and flag below KitKat and system UI visibility flags from
 * KitKat on. The other path lays content out under a transparent status bar.
 */
package com.lorrenia.photoalbum.internal.ui

import android.annotation.TargetApi
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * 沉浸式Activity基类
 */
abstract class ImmersiveActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before a subclass that calls super first can call setContentView, which the
        // requestWindowFeature call below requires.
        setupSystemUi()
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setupSystemUi() {
        if (isFullScreenMode()) {
            // Below KitKat the immersive visibility flags are not available, so the title is
            // removed and the window fullscreen flag is used instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                requestWindowFeature(Window.FEATURE_NO_TITLE/*无标题*/)
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN/*全屏*/,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                if (isImmersiveStatusBarEnabled()) {
                    // Sticky immersive mode: bars revealed by a swipe hide again on their own, and
                    // the layout flags keep content sized as if the bars were absent.
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION/*防止系统栏隐藏时内容区域大小发生变疼*/
                            .or(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                            .or(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                            .or(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION/*隐藏导航栏*/)/*立即隐身Nav Bar,但是当用户触摸屏幕时，Nav Bar渐渐显示，并且会强制清除lowProfile模式*/
                            .or(View.SYSTEM_UI_FLAG_FULLSCREEN/*隐藏通知栏*/)
                            .or(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY/*滑出的系统栏会自动隐藏*/)
                } else {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE/*防止系统栏隐藏时内容区域大小发生变化*/
                            .or(View.SYSTEM_UI_FLAG_FULLSCREEN/*全屏*/)
                            .or(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                            .or(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY/*滑出的系统栏会自动隐藏*/)
                }
            }
        } else {
            // Only exactly KitKat takes the translucent status flag; from Lollipop on, the block
            // below clears it and sets the status bar colour instead.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS/*透明状态栏*/)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS/*透明状态栏*/)
                window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.or(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                // statusBarColor only takes effect with this flag set and the translucent flag
                // cleared, which is why the clear comes first and the colour last.
                window.addFlags(
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS/*这个Flag会自动填充statusBar*/)
                window.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    /**
     * 是否全屏模式
     */
    private fun isFullScreenMode(): Boolean {
        return false
    }

    /**
     * 当前是否为沉浸式状态
     */
    private fun isImmersiveStatusBarEnabled(): Boolean {
        return true
    }

}
