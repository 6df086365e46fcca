/*
 * Decides whether a level-up guide may appear, then on each context change fetches level-up info
 * and shows a numbered-level or an image dialog when the show flag and the current activity allow
 * it. The guide's listener hears onShow when a dialog appears, and onHide on dismiss, on errors,
 * or when nothing is shown. The last show time and the show flag live in UserPrefs and gate later
 * canShow calls.
 */
package com.lorrenia.quasato.user.level

import android.app.Activity
import android.content.Context
import com.lorrenia.common.guide.BaseGuide
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ext.isActivityFinished
import com.lorrenia.framework.utils.ext.isCurrentActivity
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.network.ApiServiceHolder

class LevelUpDialogHelper(level: Int) : BaseGuide(level) {

    companion object {

    }

    /**
     * Passes when the show flag is set or at least 300000 ms (five minutes) have passed since the
     * last show, and in both cases only after the main activity has started more than once; e.g.
     * last shown 240000 ms ago with the flag off fails.
     */
    override fun canShow(): Boolean {
        val intervalInMills = System.currentTimeMillis() - UserPrefs.userLastShowLevelUpTime
        return (UserPrefs.userShowLevelUpDialog || intervalInMills >= 5 * 60 * 1000L) &&
            UserPrefs.startMainActivityCount > 1L
    }

    override fun onContextChanged(context: Context) {
        super.onContextChanged(context)
        val callback = object : ApiSubscriber<LevelUpInfoModel>() {

            override fun onSuccess(model: LevelUpInfoModel?) {
                // Recorded before any check, so even a response that shows nothing restarts the
                // five-minute window.
                UserPrefs.setUserLastShowLevelUpTime(System.currentTimeMillis())
                if (model?.user == null) {
                    listener?.onHide()
                    return
                }
                val user = model.user ?: return
                UserManager2.checkLevelUpgrade(user)
                // The upgrade check above runs regardless; a dialog is attempted only while the
                // flag is set and the context is the current, unfinished Activity.
                if (!UserPrefs.userShowLevelUpDialog || context !is Activity || !context.isCurrentActivity() || context.isActivityFinished()) {
                    listener?.onHide()
                    return
                }

                UserManager2.updateUserLevel(user.userLevel)
                if(model.isNormalLevelUp){
                    showLevelDialog(context, user.userLevel, model.description, model.actionText, model.actionUrl)
                }else{
                    // Falls back to the avatar when the icon URL is null or empty.
                    val imageUrl = if (model.iconUrl.isNullOrEmpty()) user.avatar else model.iconUrl
                    showImageDialog(context, imageUrl, model.description, model.actionText, model.actionUrl)
                }
            }

            override fun onFinish() {
            }

            override fun onApiError(code: Int, message: String?) {
                message?.let { LogUtils.error(it) }
                listener?.onHide()
            }

            override fun onNetworkError() {
                listener?.onHide()
            }

        }
        ApiServiceHolder.api
            .levelUpInfo
            .compose(RxUtils.getIoMainTransformer())
            .subscribe(callback)
        // The subscription's disposable is registered with the base guide right after subscribing.
        addDisposable(callback.disposable)
    }

    private fun showImageDialog(ctx: Context, imgUrl: String?, tip: String?, actionText: String?, actionUrl: String?) {
        PrivilegeLevelUpDialog(ctx).apply {
            setTip(tip).setActionText(actionText).setActionUrl(actionUrl).setImgUrl(imgUrl)
            // Clearing the flag on show leaves later canShow calls to depend on the five-minute
            // interval only.
            setOnShowListener {
                UserPrefs.setUserShowLevelUpDialog(false)
                listener?.onShow()
            }
            setOnDismissListener {
                listener?.onHide()
            }
        }.show()
    }

    private fun showLevelDialog(ctx: Context, userLevel: Int, tip: String?, actionText: String?, actionUrl: String?) {
        NormalLevelUpDialog(ctx).apply {
            setTip(tip).setActionText(actionText).setActionUrl(actionUrl).setLevelNum(userLevel)
            setOnShowListener {
                UserPrefs.setUserShowLevelUpDialog(false)
                listener?.onShow()
            }
            setOnDismissListener {
                listener?.onHide()
            }
        }.show()
    }
}
