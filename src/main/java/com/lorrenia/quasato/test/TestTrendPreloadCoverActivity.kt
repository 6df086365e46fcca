/*
 * Lets a tester enter how many images to preload, stores it in AppPreferences.preloadImageCount
 * and closes the screen, while the toolbar's navigation button acts like back.
 */
package com.lorrenia.quasato.test

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.EditText
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R

class TestTrendPreloadCoverActivity : TrackedActivity() {

    val toolbar: Toolbar by findView(R.id.toolbar)
    val editText: EditText by findView(R.id.edittext_version_name)
    val button: Button by findView(R.id.button_done)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_trend_preload_cover)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        button.setOnClickListener {
            val text = editText.editableText
            // An empty field does nothing and keeps the screen open; any non-empty text saves and
            // finishes, so "5" stores 5 and "abc" stores 2.
            if (!text.isNullOrEmpty()) {
                // Falls back to 2 when the input is not a number
                val count = text.toString().toIntOrNull() ?: 2
                AppPreferences.preloadImageCount = count
                finish()
            }
        }
    }
}
