/*
 * Shows the collab list screen from one layout, lets its fragments intercept the back key before
 * the default handling, and offers a start helper that passes a Recordings object under the
 * extra_post key.
 */
package com.lorrenia.quasato.playdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.BackPressInterceptor
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings

class CollabListActivity : TrackedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playdetail_collab_list)
    }

    override fun onBackPressed() {
        val list = supportFragmentManager.fragments
        // Walks from the last fragment to the first, and the first interceptor that returns true
        // consumes the press.
        for (i in list.size - 1 downTo 0) {
            val fragment = list[i]
            if (fragment is BackPressInterceptor && fragment.onBackPressed())
                return
        }

        super.onBackPressed()
    }

    companion object {

        fun start(context: Context, post: Recordings) {
            val intent = Intent(context, CollabListActivity::class.java)
            // Android requires a new task flag when an activity is started from a non-activity
            // context.
            if (context !is Activity) intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK

            intent.putExtra("extra_post", post)
            context.startActivity(intent)
        }
    }
}
