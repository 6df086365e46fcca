/*
 * Hosts one settings fragment chosen by an int extra: 101 account, 102 general, 103 customer, 104
 * notification. start stores the type under "setting_type"; onCreate reads it, sets the title and
 * puts the matching fragment into the container. Any other value finishes the screen.
 */
package com.lorrenia.quasato.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.ButterKnife
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.fragment.CustomerSettingFragment
import com.lorrenia.quasato.fragment.GeneralSettingFragment
import com.lorrenia.quasato.fragment.NotificationSettingFragment
import com.lorrenia.quasato.fragment.PrivateAccountSettingFragment

class SubSettingActivity : TrackedActivity() {

    /**
     * Holds the chosen fragment only between showSettingFragment and showCurrentFragment, and is
     * reset to null after each commit.
     */
    private var currentFragment: Fragment? = null
    private val backIv: ImageView by bindView(R.id.back_iv)
    private val titleTv: TextView by bindView(R.id.title_tv)
    private val searchIv: ImageView by bindView(R.id.search_iv)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_sub_setting)
        ButterKnife.bind(this)
        // INVISIBLE rather than GONE, so the icon still takes up its space in the toolbar layout.
        searchIv.visibility = View.INVISIBLE
        backIv.setOnClickListener({ _ -> finish() })


        // A missing extra gives -1 and a null intent gives -100; both fall into the else branch
        // and finish.
        val settingType = intent?.getIntExtra(SETTING_TYPE, -1) ?: -100
        showSettingFragment(settingType)
    }

    private fun showSettingFragment(subSettingType: Int) {
        // Each case sets the title before committing its fragment; for example, 103 shows the
        // customer title and a CustomerSettingFragment.
        when (subSettingType) {
            101 -> {
                titleTv.setText(ResourceUtils.getString(R.string.setting_account))
                currentFragment = PrivateAccountSettingFragment()
                showCurrentFragment()
            }
            102 -> {
                titleTv.setText(ResourceUtils.getString(R.string.general_setting))
                currentFragment = GeneralSettingFragment()
                showCurrentFragment()
            }
            103 -> {
                titleTv.setText(ResourceUtils.getString(R.string.setting_customer))
                currentFragment = CustomerSettingFragment()
                showCurrentFragment()
            }
            104 -> {
                titleTv.setText(ResourceUtils.getString(R.string.setting_notify))
                currentFragment = NotificationSettingFragment()
                showCurrentFragment()
            }
            else -> finish()
        }
    }

    private fun showCurrentFragment() {
        val fragment = currentFragment
        if (fragment != null) {
            // commitAllowingStateLoss lets the transaction run even after state was saved,
            // accepting that it may be lost on restore; replace leaves only this fragment in the
            // container.
            supportFragmentManager.beginTransaction().replace(R.id.sub_setting_container, fragment).commitAllowingStateLoss()
        } else {
            finish()
        }
        currentFragment = null
    }

    companion object SubSettingLauncher {
        private const val SETTING_TYPE = "setting_type"
        /**
         * subType should be 101 to 104; any other value opens a screen that closes at once.
         */
        fun start(context: Context, subType: Int) {
            Intent(context, SubSettingActivity::class.java).apply {
                putExtra(SETTING_TYPE, subType)
                context.startActivity(this)
            }
        }
    }
}
