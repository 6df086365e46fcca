/*
 * Shows a one-item copy popup at the touch point for a message's text, and passes resend requests
 * to an optional callback. The activity is held weakly, so once it is gone showCopyMenu does
 * nothing.
 */
package com.lorrenia.chatlib.chat.copy

import android.app.Activity
import android.graphics.Point
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.component.message.MessageInteraction
import com.lorrenia.common.view.popup.MenuItem
import com.lorrenia.common.view.popup.MenuPopupWindow
import com.lorrenia.framework.utils.ResourceUtils
import java.lang.ref.WeakReference

class CopyMenuPresenter(
    activity: Activity,
    /**
     * 重发消息的回调
     */
    private val resendInteraction: ChatInteraction?
) : MessageInteraction {
    /**
     * Weak so the presenter does not keep the activity alive. getActivity returns null once the
     * activity is collected.
     */
    private var activityRef: WeakReference<Activity> = WeakReference(activity)
    private var menu: MenuPopupWindow? = null

    companion object {
        /**
         * Index of the copy entry. CopyMenuListener compares the clicked index against it.
         */
        const val COPY: Int = 0
    }

    /**
     * 显示复制选项菜单
     *
     * @param text            复制的内容
     * @param fingerDownPoint 触摸点
     */
    override fun showCopyMenu(text: String, fingerDownPoint: Point) {
        val act = getActivity()
        if (act != null) {
            // Any menu still showing is dismissed before a new one replaces it, so at most one is
            // open.
            menu?.dismiss()
            menu = MenuPopupWindow(act)
            val menuList = arrayListOf<MenuItem>()
            menuList.add(MenuItem(COPY, ResourceUtils.getString(R.string.chatlib_copy)))
            menu?.setOnItemClickListener(CopyMenuListener(text))
            menu?.setItems(menuList)
            menu?.showAt(fingerDownPoint)
        }
    }

    override fun resendMessage(messageId: Int) {
        resendInteraction?.resendMessage(messageId)
    }

    private fun getActivity(): Activity? {
        return activityRef.get()
    }
}
