/*
 * Builds a general settings screen whose rows show stored preferences and build flags, and whose
 * switches write changes back. onViewCreated calls setupSettings once, which fills each checkbox,
 * hides rows that the build or feature flags exclude, and wires two rows to open other activities.
 * The fragment itself is the shared checked-change listener for the three checkboxes.
 * onCheckedChanged routes each toggle by view id to a setter that saves it; for the lock-screen
 * switch the setter also starts or stops the locker.
 */
package com.lorrenia.quasato.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.base.TrackedFragment2
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.AutoPlayControlActivity
import com.lorrenia.quasato.activity.CountryActivity
import com.lorrenia.quasato.common.AppPreferences
import com.lorrenia.quasato.general.recorder.audio.RecorderPrefs
import com.lorrenia.quasato.locker.LockScreenContract
import com.lorrenia.quasato.user.UserPrefs

class GeneralSettingFragment : TrackedFragment2(), CompoundButton.OnCheckedChangeListener {

    private val mLayCountry: View by bindView(R.id.rl_settings_country)

    private val mCountry: TextView by bindView(R.id.settings_country_name)

    private val mRLEarback: View by bindView(R.id.rl_settings_earback)

    private val cbEarBack: CheckBox by bindView(R.id.cb_settings_earback)

    private val lytLocker: View by bindView(R.id.tv_settings_locker)

    private val cbLocker: CheckBox by bindView(R.id.cb_settings_locker)

    private val mLayAutoPlay: View by bindView(R.id.rl_settings_auto_play_control)

    private val cbDelayTest: CheckBox by bindView(R.id.cb_settings_delay_test)

    private val mRlDelayTest: View by bindView(R.id.rl_settings_delay_test)

    private val smAppDataUtils: AppPreferences by lazy { AppPreferences.getInstance() }

    /**
     * Lock-screen service from the application component; its enabled flag seeds cbLocker, and
     * setLockerEnabled drives it.
     */
    private val mLocker: LockScreenContract by lazy { QuasaToApplication.getApplicationComponent().provideLockerService() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.default_sub_setting, container, false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        setupSettings()
    }

    /**
     * 设置选项
     */
    private fun setupSettings() {
        // The ear-return row appears only when the feature is available; otherwise its checkbox is
        // not set, but it still gets the listener below.
        if (RecorderPrefs.getInstance().isFeatureEarback) {
            mRLEarback.visibility = View.VISIBLE
            cbEarBack.isChecked = RecorderPrefs.getInstance().isEarbackNeeded
        } else {
            mRLEarback.visibility = View.GONE
        }
        cbDelayTest.isChecked = smAppDataUtils.isDelayTestOpen
        mRlDelayTest.visibility = View.GONE
        // These builds hide the lock-screen row, and the service state is not read at all.
        if (AppConfig.isStarmOrJalebee) {
            lytLocker.visibility = View.GONE
        } else {
            lytLocker.visibility = View.VISIBLE
            //设置锁屏播放状态
            cbLocker.isChecked = mLocker.isEnabled()
        }
        // The country entry shows unless isCountryHidden is true, which is the case on the Sargam
        // or Suaraku builds.
        mLayCountry.visibility = if (isCountryHidden.not()) View.VISIBLE else View.GONE
        mCountry.text = UserPrefs.getCountryNameOfDiy()
        // Does nothing if the fragment is no longer attached to an activity.
        mLayCountry.setOnClickListener { activity?.let { startActivity(Intent(it, CountryActivity::class.java)) } }

        mLayAutoPlay.setOnClickListener { activity?.let { startActivity(Intent(it, AutoPlayControlActivity::class.java)) } }

        // Listeners are attached only after the initial isChecked values are set, so restoring
        // state here does not fire onCheckedChanged, rewrite prefs or restart the locker.
        cbEarBack.setOnCheckedChangeListener(this)
        cbLocker.setOnCheckedChangeListener(this)
        cbDelayTest.setOnCheckedChangeListener(this)
    }

    /**
     * 设置耳返
     */
    private fun setEarBack(checked: Boolean) {
        // Records that the user chose explicitly before the value is saved.
        RecorderPrefs.getInstance().markEarbackSetByUser()
        RecorderPrefs.getInstance().setEarbackNeeded(checked)
    }

    /**
     * 设置锁屏播放
     */
    private fun setLockerEnabled(enabled: Boolean) {
        // Saves the flag first, then starts or stops the service to match; for example,
        // enabled=false calls stop().
        mLocker.setEnabled(enabled)
        if (enabled) {
            mLocker.start()
        } else {
            mLocker.stop()
        }
    }

    /**
     * 设置延迟测试开关
     */
    private fun dispatchVisible(checked: Boolean) {
        smAppDataUtils.setDelayTestOpen(checked)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // A null button maps to -1, which matches no branch, so the event is ignored, as are
        // unknown ids.
        when (buttonView?.id ?: -1) {
            R.id.cb_settings_earback -> setEarBack(isChecked)
            R.id.cb_settings_locker -> setLockerEnabled(isChecked)
            R.id.cb_settings_delay_test -> dispatchVisible(isChecked)
        }

    }

    /**
     * 是否隐藏国家选择入口
     */
    private val isCountryHidden: Boolean
        get() = (AppConfig.isSargam || AppConfig.isSuaraku)

}
