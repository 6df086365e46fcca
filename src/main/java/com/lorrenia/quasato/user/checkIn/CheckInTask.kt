/*
 * Decides whether the daily check-in sheet may be offered. When it gets a context, it fetches the
 * check-in page and shows CheckInDialog if the user has not checked in yet. Every outcome reports
 * through listener. A shown dialog forwards its show and dismiss to onShow and onHide, and every
 * other path, including errors, calls onHide directly.
 */
package com.lorrenia.quasato.user.checkIn

import android.app.Activity
import android.content.Context
import com.lorrenia.common.guide.BaseGuide
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ext.isActivityFinished
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.model.CheckInPageModel

class CheckInTask(level: Int) : BaseGuide(level) {

    companion object {
    }

    override fun canShow(): Boolean {
        // Requires that the sheet was last shown on an earlier UTC day and that the start count is
        // at least 2.
        return CheckInHelper.isDateBeforeToday(UserPrefs.userLastShowCheckInDialogTime) && UserPrefs.startMainActivityCount > 1
    }

    override fun onContextChanged(context: Context) {
        super.onContextChanged(context)
        val checkInSubscriber = object : ApiSubscriber<CheckInPageModel>() {
            override fun onFinish() {}

            override fun onSuccess(model: CheckInPageModel?) {
                // If the context is not an Activity or is finishing, no dialog is built and only
                // onHide is called.
                if (context is Activity && !context.isActivityFinished()) {
                    if (model != null && !model.haveCheckedIn.isTrue()) {
                        // Stored before showing, so canShow returns false for the rest of this UTC
                        // day.
                        UserPrefs.userLastShowCheckInDialogTime = System.currentTimeMillis()
                        CheckInDialog(context, model)
                            .apply {
                                setOnDismissListener { listener?.onHide() }
                                setOnShowListener { listener?.onShow() }
                            }
                            .show()
                        EventLogger.getInstance().logEvent(
                            StateManager.getInstance().getTopPageName(),
                            "show",
                            "check_in",
                            StateManager.getInstance().sourceName,
                            null
                        )
                    } else {
                        // A null model also lands here. The check-in time is recorded only for a
                        // logged-in user.
                        if (CheckInManager.isLogin()) {
                            UserPrefs.userLastCheckInTime = System.currentTimeMillis()
                        }
                        listener?.onHide()
                    }
                } else {
                    listener?.onHide()
                }
            }

            override fun onApiError(code: Int, message: String?) {
                LogUtils.error(String.format("check in data error: code: %d msg: %s", code, message))
                listener?.onHide()
            }

            override fun onNetworkError() {
                LogUtils.error("network error")
                listener?.onHide()
            }
        }
        CheckInHelper.fetchCheckInPage().subscribe(checkInSubscriber)
        addDisposable(checkInSubscriber.disposable)
    }
}
