/*
 * Handles a tap in the copy popup. For the COPY entry it puts the captured message text on the
 * clipboard under a labelled clip and shows a short success toast. Other indices are ignored.
 */
package com.lorrenia.chatlib.chat.copy

import android.view.View
import com.lorrenia.chatlib.R
import com.lorrenia.common.view.popup.MenuPopupWindow
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils

class CopyMenuListener(private val text: String) : MenuPopupWindow.OnItemClickListener {
    override fun onItemClick(v: View, index: Int) {
        when (index) {
            CopyMenuPresenter.COPY -> {
                ResourceUtils.copyToClipboard(ResourceUtils.getString(R.string.chatlib_clipboard_label_text), text)
                ToastUtils.showShort(R.string.chatlib_copy_success)
            }
        }
    }

}
