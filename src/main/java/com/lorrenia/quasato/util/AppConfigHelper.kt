/*
 * Reads stored upgrade info and, when the remind record says it is due, shows an upgrade dialog. A
 * forced upgrade gets a single-button dialog that cannot be canceled; an optional one gets OK and
 * Don't Allow, but only when the caller asks for it. Each positive button opens the upgrade link
 * in a VIEW intent, or a fixed store link when the link is empty. After either dialog is shown,
 * the remind record is updated with the version and saved, so the next check sees it. applyConfig
 * pushes a fetched config into chat, recorder, preference and ConfigManager stores, and the final
 * steps run even if an earlier step throws.
 */
package com.lorrenia.quasato.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.glidesdk.image.GlideImageUrl
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.AppConfigBean
import com.lorrenia.quasato.chatinterfacelib.ChatServiceFacade
import com.lorrenia.quasato.manager.ConfigManager
import com.lorrenia.quasato.general.recorder.audio.RecorderPrefs
import java.util.Arrays

/**
 *
 * Desc: 用于支持升级等
 *
 */
object AppConfigHelper {
    /**
     * Resolved once, on first access to the object; it supplies the upgrade info, the remind
     * record and the call that saves the record.
     */
    private val appComponent = QuasaToApplication.getApplicationComponent().provideCommonHelper()

    /**
     * Returns true only when the forced dialog was shown. Showing the optional dialog still
     * returns false. Nothing is shown when there is no upgrade info or when shouldRemind declines.
     * unforceShow only gates the optional dialog.
     */
    fun checkAndShowUpgrade(context: Context, unforceShow: Boolean): Boolean = run {
        var checkResult = false
        val upgradeBean = appComponent.upgradeInfo
        upgradeBean?.let {
            val upgradeRemindInfo = appComponent.upgradeRemindInfo
            // Whether to remind, given the force flag and the version, is decided entirely by the
            // remind record.
            if (upgradeRemindInfo.shouldRemind(it.force, it.version)) {

                if (upgradeBean.force) {
                    MaterialDialog.Builder(context).apply {
                        title(upgradeBean.title)
                        content(upgradeBean.content)
                        positiveText(context.getString(R.string.OK))
                        positiveColor(context.resources.getColor(R.color.follow_bt_pink))
                        // There is no negative button and the dialog cannot be canceled, so the
                        // user can only press OK.
                        cancelable(false)
                        canceledOnTouchOutside(false)
                        onPositive(UpgradeOpenListener(upgradeBean, context))
                        show()
                    }
                    // The version is recorded only after a dialog has been shown; when
                    // shouldRemind declines, the saved record is left unchanged.
                    upgradeRemindInfo.update(upgradeBean.version)
                    appComponent.saveUpgradeRemindInfo(upgradeRemindInfo)
                    checkResult = true
                } else if (unforceShow) {
                    MaterialDialog.Builder(context).apply {
                        title(upgradeBean.title)
                        content(upgradeBean.content)
                        negativeText(context.getString(R.string.Dont_Allow))
                        positiveText(context.getString(R.string.OK))
                        negativeColor(context.resources.getColor(R.color.follow_bt_pink))
                        positiveColor(context.resources.getColor(R.color.follow_bt_pink))
                        // Don't Allow only dismisses the dialog; the remind record has already
                        // been updated, so shouldRemind governs whether it shows again.
                        onNegative(DismissListener)
                        onPositive(OptionalUpgradeListener(upgradeBean, context))
                        show()
                    }
                    upgradeRemindInfo.update(upgradeBean.version)
                    appComponent.saveUpgradeRemindInfo(upgradeRemindInfo)
                }
            }
        }
        return@run checkResult
    }

    /**
     * Handles OK on the forced dialog. Any exception from startActivity, such as no activity to
     * handle the link, is swallowed and nothing else happens.
     */
    private class UpgradeOpenListener(private val upgradeBean: AppConfigBean.UpgradeBean, private val context: Context) : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            if (!TextUtils.isEmpty(upgradeBean.link)) {
                LogUtils2.info("====load link==" + upgradeBean.link)
                try {
                    context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(upgradeBean.link)))
                } catch (e: Exception) {
                }

            } else {
                try {
                    // Fallback used when the upgrade info carries no link.
                    val link = "https://play.google.com/store/apps/details?id=YOUR_APP_ID"
                    context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(link)))
                } catch (e: Exception) {
                }

            }
        }
    }

    /**
     * Handles OK on the optional dialog. Only ActivityNotFoundException is caught here, and only
     * around the custom link, whereas UpgradeOpenListener catches any Exception on both paths.
     */
    private class OptionalUpgradeListener(private val upgradeBean: AppConfigBean.UpgradeBean, private val context: Context) : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            if (!TextUtils.isEmpty(upgradeBean.link)) {
                LogUtils2.info("====load link==" + upgradeBean.link)
                try {
                    context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(upgradeBean.link)))
                } catch (e: ActivityNotFoundException) {
                }
            } else {
                val link = "https://play.google.com/store/apps/details?id=YOUR_OTHER_APP_ID"
                context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(link)))
            }
        }
    }

    /**
     * Stateless singleton, so one instance serves every optional dialog.
     */
    private object DismissListener : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            dialog.dismiss()
        }
    }

    /**
     * A null config is ignored entirely, including the steps after the try block.
     */
    fun applyConfig(config: AppConfigBean?) {
        if (config == null) return
        try {

            // The token is set before the enableChat check. A config that carries a token but
            // disables chat therefore stores the token and clears it right away.
            if (!TextUtils.isEmpty(config.imToken)) {
                ChatServiceFacade.updateImToken(config.imToken!!)
            }
            if (!config.enableChat) {
                ChatServiceFacade.cleanImToken()
            }
            AppPreferences.canShareToChat = config.shareToChat
            AppPreferences.canUseChat = config.enableChat

            RecorderPrefs.getInstance().saveValidEffectList(config.audioEffectList)
            RecorderPrefs.getInstance().setDefaultEffect(config.defaultEffect)

            // 保存升级信息
            ConfigManager.getAppData().saveUpgradeInfo(config.upgrade)

            // 锁定信息
            ConfigManager.getAppData().saveLockConfig(config.lockConfig)

            //广告
            if (null != config.launchImg) {
                // The launch image is preloaded only when its media type is 1 and its URL is not
                // blank. It is requested at low priority with all disk caching, resized through
                // resizeUrl with 720, so a later display can be served from cache.
                val strBannerUrl = config.launchImg!!.mediaUrl
                if (!strBannerUrl.isNullOrBlank()) {
                    if (config.launchImg!!.mediaType == 1) { //图片预先缓存
                        ImageLoader.with(QuasaToApplication.getAppContext())
                                .load(GlideImageUrl.resizeUrl(config.launchImg!!.mediaUrl, 720))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .priority(Priority.LOW).preload()
                    }
                }
                // These five ad keys are written whenever launchImg exists, even when its URL is
                // blank. This overwrites any earlier values.
                ConfigManager.getAppData().putString("ad_mediaurl", config.launchImg!!.mediaUrl)
                ConfigManager.getAppData().putInt("ad_mediatype", config.launchImg!!.mediaType)
                ConfigManager.getAppData().putString("ad_module", config.launchImg!!.module)
                ConfigManager.getAppData().putString("ad_action", config.launchImg!!.action)
                ConfigManager.getAppData().putInt("ad_showtime", config.launchImg!!.showTime)
            }

            if (config.splashAd != null) {
                ConfigManager.getAppData().putInt("ad_interval", config.splashAd!!.interval)
                // The positions are stored as the text form of Arrays.toString. An array {1, 3}
                // becomes "[1, 3]", so readers must parse that format.
                ConfigManager.getAppData().putString("ad_showpos", Arrays.toString(config.splashAd!!.pos))
            }

            if (config.verifyConfigBean != null) {
                ConfigManager.getAppData().putBoolean("verify_verifySingerFlag", config.verifyConfigBean!!.verifySingerFlag)
                ConfigManager.getAppData().putString("verify_applyVerifyUrl", config.verifyConfigBean!!.applyVerifyUrl)
            }

            if (config.prefixListConfigBean != null) {
                val profile = config.prefixListConfigBean.profile
                AppPreferences.liveKtvCommentConfigProfile = profile
            }

            if (config.ktvConfigBean != null) {
                // Stored in the generic preference holder under fixed keys, apart from the typed
                // AppPreferences fields set above.
                AppPreferences.preferenceHolder.put("ktv_party", config.ktvConfigBean!!.party)
                AppPreferences.preferenceHolder.put("ktv_room_mode", config.ktvConfigBean!!.roomMode)
                AppPreferences.preferenceHolder.put("ktv_bgm_limit", config.ktvConfigBean!!.bgmLimit)
            }

        } catch (e: Exception) {
            // An exception skips the rest of the block, but the steps already applied stay in
            // effect.
            LogUtils.errorWithCause("", e)
        }

        // These lines sit outside the try, so they run even after a failure above, and
        // FeaturesConfig always sees the config last.
        ConfigManager.getAppData().putBoolean("enable_multipart_upload", config.enableMultipartUpload)
        ConfigManager.getAppData().setRechargeChannel(config.rechargeChannel)
        FeaturesConfig.applyConfig(config)
    }
}
