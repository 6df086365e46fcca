/*
 * Hosts the full-screen capture screen. It reads the launch extras, builds one CaptureFragment
 * from them and acts as that fragment's RecordCallback. The fragment's cancel becomes a finish,
 * and its result becomes RESULT_OK with the returned intent. Back presses go to the fragment
 * instead of closing the activity, and swipe-back is turned off after creation.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.view.WindowManager
import com.quavarex.swipeback.SwipeBackHelper
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.utils.LogUtils

class CaptureActivity : TrackedActivity(), CaptureFragment.RecordCallback {

    private var fragment: CaptureFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.capturelib_activity_capture)
        try {
            // Missing extras fall back to defaults: mode "2", album enabled, and no result
            // expected unless key_request_code is a non-empty string. A mode that is not a number
            // makes toInt throw, and the catch below logs it and finishes.
            val mode = intent.getStringExtra("mode")?: 2.toString()
            val enableAlbum =
                intent.getStringExtra("album")?.toBoolean() ?: true
            val needResult = !intent.getStringExtra("key_request_code").isNullOrEmpty()
            val bgmModel: CaptureAudioModel? =
                intent.getParcelableExtra("key_bgm_model")
            val fragment = CaptureFragment.newInstance(mode.toInt(), enableAlbum, needResult, bgmModel, page, source)
            fragment.setCallback(this)
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss()
            this.fragment = fragment
        } catch (e: Exception) {
            LogUtils.errorWithCause("Please put a right mode extra string", e)
            finish()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        SwipeBackHelper.getInstance().setSwipeBackEnable(this, false)
    }

    override fun onBackPressed() {
        // Super is not called, so back never finishes the activity directly; if the fragment was
        // never created, back does nothing.
        fragment?.handleBack()
    }


    override fun onCancel() {
        fragment?.setCallback(null)
        supportFinishAfterTransition()
    }

    override fun onResult(intent: Intent) {
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getPage(): String = "capture"

    override fun getPageParams(): Map<String, Any>? {
        val bgm: CaptureAudioModel? =
            intent.getParcelableExtra("key_bgm_model")
        // When a key_bgm_model extra is present, the page is tagged with its bgmId as song_id;
        // otherwise the base params are used.
        return bgm?.let {
            ArrayMap<String, Any>().apply {
                put("song_id", it.bgmId)
            }
        } ?: super.getPageParams()
    }
}
