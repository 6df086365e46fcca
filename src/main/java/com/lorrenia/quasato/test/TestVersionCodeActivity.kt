/*
 * Lets a tester type a version name, saves it as AppPreferences.debugVersionName, confirms it with
 * a toast and closes; the toolbar's navigation button acts like back.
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
import org.jetbrains.anko.toast

class TestVersionCodeActivity : TrackedActivity() {

    val toolbar: Toolbar by findView(R.id.toolbar)
    val editTextVersionName: EditText by findView(R.id.edittext_version_name)
    val button: Button by findView(R.id.button_done)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_version_code)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        button.setOnClickListener {
            val text = editTextVersionName.editableText
            // Empty input is ignored and the screen stays open; any other text is stored as typed,
            // so "1.2.3" is saved as exactly that string.
            if (!text.isNullOrEmpty()) {
                AppPreferences.debugVersionName = text.toString()
                toast("update version to : $text")
                finish()
            }
        }
    }
}
