/*
 * Shows three mutually exclusive auto-play options, each a row whose check mark is visible only
 * when its value matches the stored preference. On create it reads the current value from
 * UserPrefs to mark the starting row. A tap on a row first updates the marks and then writes that
 * value back, so the screen and the stored value stay in step. The three values compared are the
 * loginStepOne, loginStepTwo and loginStepThree constants of LoginTips.
 */
package com.lorrenia.quasato.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserPrefs

class AutoPlayControlActivity : TrackedActivity() {

    private val mBack: ImageView by bindView(R.id.back_iv)

    /**
     * Check marks; exactly one is visible after updateSelectType receives one of the three known
     * values.
     */
    private val mSelectedView_1: ImageView by bindView(R.id.auto_play_control_select_1)
    private val mSelectedView_2: ImageView by bindView(R.id.auto_play_control_select_2)
    private val mSelectedView_3: ImageView by bindView(R.id.auto_play_control_select_3)

    private val mSelectedLayout_1: RelativeLayout by bindView(R.id.auto_play_control_select_layout_1)
    private val mSelectedLayout_2: RelativeLayout by bindView(R.id.auto_play_control_select_layout_2)
    private val mSelectedLayout_3: RelativeLayout by bindView(R.id.auto_play_control_select_layout_3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_play_control)

        mBack.setOnClickListener {
            finish()
        }

        // If the stored value matches none of the three constants, every mark keeps the visibility
        // set in the layout.
        updateSelectType(UserPrefs.getAutoPlayType())

        mSelectedLayout_1.setOnClickListener {
            updateSelectType(LoginTips.loginStepOne)
            UserPrefs.setAutoPlayType(LoginTips.loginStepOne)
        }
        mSelectedLayout_2.setOnClickListener {
            updateSelectType(LoginTips.loginStepTwo)
            UserPrefs.setAutoPlayType(LoginTips.loginStepTwo)
        }
        mSelectedLayout_3.setOnClickListener {
            updateSelectType(LoginTips.loginStepThree)
            UserPrefs.setAutoPlayType(LoginTips.loginStepThree)
        }
    }

    /**
     * Shows the matching row's mark and hides the other two with INVISIBLE, which keeps their
     * space in the layout. An unknown value leaves all marks unchanged.
     */
    private fun updateSelectType(selectType: Int) {

        if (selectType == LoginTips.loginStepOne) {
            mSelectedView_1.visibility = View.VISIBLE
            mSelectedView_2.visibility = View.INVISIBLE
            mSelectedView_3.visibility = View.INVISIBLE
        } else if (selectType == LoginTips.loginStepTwo) {
            mSelectedView_1.visibility = View.INVISIBLE
            mSelectedView_2.visibility = View.VISIBLE
            mSelectedView_3.visibility = View.INVISIBLE
        } else if (selectType == LoginTips.loginStepThree) {
            mSelectedView_1.visibility = View.INVISIBLE
            mSelectedView_2.visibility = View.INVISIBLE
            mSelectedView_3.visibility = View.VISIBLE
        }

    }

}
