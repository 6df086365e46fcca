/*
 * Builds the customer-support settings screen: once the layout is inflated, onViewCreated first
 * sets which rows are visible and then attaches the click handlers. The request-song and get-song
 * rows are hidden for certain app variants. The verified-singer row is shown only when the remote
 * app-data flag enables it. Most rows open a web URL through UrlRouter, with a title and
 * showNavigation=true appended. The verified-singer row opens the configured URL in WebPage. The
 * feedback row composes an email that carries app, device and user details.
 */
package com.lorrenia.quasato.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.base.TrackedFragment2
import com.lorrenia.framework.url.UrlBuilder
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SystemUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.config.VerifySingerConfig
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.manager.ConfigManager
import com.lorrenia.quasato.general.dialog.FeedbackHelper
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.web.WebPage

class CustomerSettingFragment : TrackedFragment2() {
    private val mLayRequestSong: View by findView(R.id.rl_settings_reqsong)
    private val mLayGetSong: View by findView(R.id.rl_settings_getsong)
    private val mLayGetFaq: View by findView(R.id.rl_settings_faq)
    private val mLayFeedback: View by findView(R.id.rl_settings_feedback)
    private val mApplyforVerficationSinger: View by findView(R.id.rl_settings_applyforverficationsinger)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.customer_sub_setting, container, false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        applyVisibility()
        bindClickListeners()
    }

    private fun applyVisibility() {
        // If any one of the three AppConfig variant flags is set, both song rows are hidden; the
        // other rows keep the visibility they have in the layout.
        if (AppConfig.instance.isSargam || AppConfig.instance.isSuaraku || AppConfig.instance.isStarmOrJalebee) {
            mLayRequestSong.visibility = View.GONE
            mLayGetSong.visibility = View.GONE
        }
        refreshVerifySinger()
    }

    private fun refreshVerifySinger() {
        // Both values come from the remote app data; when a key is missing, the defaults are false
        // and an empty URL.
        val verifyConfigFlag = ConfigManager.getAppData().getBoolean("verify_verifySingerFlag", false)
        val verifyConfigUrl = ConfigManager.getAppData().getString("verify_applyVerifyUrl", "")
        val configBean: VerifySingerConfig? = VerifySingerConfig.build(verifyConfigFlag, verifyConfigUrl)
        // A null result from build and a false flag both hide the row, because the comparison with
        // true covers both cases.
        if (configBean?.isVerifySingerFlag() == true) {
            mApplyforVerficationSinger.visibility = View.VISIBLE
        } else {
            mApplyforVerficationSinger.visibility = View.GONE
        }

    }

    private fun bindClickListeners() {
        mLayRequestSong.setOnClickListener {
            // The local copy reads the fragment's activity once; if the fragment is detached, it
            // is null and the click does nothing.
            val activity = activity
            activity?.let {
                // The base URL is followed by alternating key and value strings, here a title and
                // showNavigation=true.
                val url = UrlBuilder.buildUrlFromPairs(
                    "https://bit.ly/example-song-request",
                    "title", getString(R.string.request_a_song),
                    "showNavigation", "true"
                )
                UrlRouter.openUrl(it, url)
            }
        }
        mLayGetSong.setOnClickListener {
            val activity = activity
            activity?.let {
                val url = UrlBuilder.buildUrlFromPairs(
                    "https://m.songapp.example/v/original-song?showBar=1&showNavigation=true&new=true",
                    "title", getString(R.string.get_the_original_songs),
                    "showNavigation", "true"
                )
                UrlRouter.openUrl(it, url)
            }
        }
        // This opens the configured apply URL through WebPage, so no title or navigation pairs are added.
        mApplyforVerficationSinger.setOnClickListener {
            // A null or empty configured URL falls back to the fixed default page.
            val url = ConfigManager.getAppData().getString("verify_applyVerifyUrl", "")?.takeIf { it.isNotEmpty() } ?: "https://m.songapp.example/#/"
            activity?.let {
                WebPage.start(it, url)
            }
        }
        mLayGetFaq.setOnClickListener {
            val activity = activity
            activity?.let {
                // The FAQ base URL comes from AppConfig rather than from a fixed string.
                val url = UrlBuilder.buildUrlFromPairs(
                    AppConfig.instance.faqUrl,
                    "title", getString(R.string.FAQ),
                    "showNavigation", "true"
                )
                UrlRouter.openUrl(it, url)
            }
        }
        mLayFeedback.setOnClickListener {
            // The subject joins the app name, the literal _Android_, the version name and the
            // device id with underscores, for example name_Android_version_deviceId, so each
            // report shows the build and the device.
            val title = ResourceUtils.getString(R.string.app_name) + "_Android_" + DeviceUtils.getVersionName() + "_" + CommonUtils.getDeviceId()
            // The body alternates fixed string resources with values: the user id follows the uid
            // label, the device model follows the model label, and the OS version comes last.
            val mContent = StringBuilder().apply {
                append(getString(R.string.feedback_new_content))
                append(getString(R.string.feedback_user_info))
                append(getString(R.string.feedback_user_uid))
                append(UserManager2.getCurrentUserId())
                append(getString(R.string.feedback_user_phone_model))
                append(SystemUtils.getDeviceModel())
                append(getString(R.string.feedback_user_system_version))
                append(DeviceUtils.getOsVersionName())
            }
            // The title and body are built even when the fragment is detached; the email is sent
            // only if an activity is present.
            activity?.let {
                FeedbackHelper.sendFeedbackEmail(it, title, mContent.toString())
            }
        }
    }
}
