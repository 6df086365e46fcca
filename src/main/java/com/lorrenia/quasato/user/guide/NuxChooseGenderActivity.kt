/*
 * Shows the choose-gender layout as a tracked activity, setting it after the base onCreate and
 * adding no behaviour.
 */
package com.lorrenia.quasato.user.guide

import android.os.Bundle
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.quasato.user.R

class NuxChooseGenderActivity : TrackedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_choose_gender)

    }
}
