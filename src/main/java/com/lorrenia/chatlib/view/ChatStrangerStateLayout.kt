/*
 * Shows a strip of two buttons, a decline button on the left and an action button on the right,
 * for a chat with someone who is not yet a contact, and redraws it whenever sendButtonType
 * changes. The constructor inflates the layout into this view and styles the left button once.
 * After that, each new sendButtonType value goes through updateVisibility, which either hides the
 * whole strip or calls updateRightButton to pick the right button's text, colors, alpha and width.
 * The caller supplies click handlers through setLeftClickListener and setRightClickListener.
 */
package com.lorrenia.chatlib.view

import android.content.Context
import android.support.percent.PercentRelativeLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.ChatContract
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView

class ChatStrangerStateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : PercentRelativeLayout(context, attrs, defStyle) {

    /**
     * Both buttons are children of the layout inflated in init, so they can be used only after
     * that inflate call.
     */
    val mLeftButton: TextView by bindView(R.id.btn_stranger_left)
    val mRightButton: TextView by bindView(R.id.btn_stranger_right)

    /**
     * Starts at -1, which matches no branch in updateRightButton; because the setter returns early
     * on an equal value, assigning -1 does nothing and the strip keeps its inflated look.
     */
    var sendButtonType: Int = -1
        set(value) {
            if (field == value) {
                return
            }
            field = value
            updateVisibility()
        }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.chatlib_layout_chat_request_button, this, true)
        // The left button's text and colors are set only here; the state branches only show or
        // hide it.
        initLeftButton()
    }

    private fun initLeftButton() {
        mLeftButton.text = ResourceUtils.getString(R.string.chatlib_chatbox_request_decline)
        mLeftButton.setBackgroundColor(ResourceUtils.getColor(R.color.common_gray_quaternary))
        mLeftButton.setTextColor(ResourceUtils.getColor(R.color.chatlib_base_color))
    }

    /**
     * 根据状态更新控件的显示隐藏和状态
     */
    private fun updateVisibility() {
        // BUTTON_TYPE_CHAT hides the whole strip; any other value shows it, and a value that no
        // branch of updateRightButton matches leaves the right button as it was.
        if (sendButtonType == ChatContract.View.BUTTON_TYPE_CHAT) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            updateRightButton()
        }
    }

    private fun updateRightButton() {
        when (sendButtonType) {
            ChatContract.View.BUTTON_TYPE_REQUEST -> {
                expandRightButton()
                mRightButton.alpha = 1f
                mRightButton.setText(R.string.chatlib_chatbox_request_button)
                mRightButton.setBackgroundColor(ResourceUtils.getColor(R.color.chatlib_base_color))
                mRightButton.setTextColor(ResourceUtils.getColor(R.color.general_dialog_btn_color_white))
            }
            // The waiting states remove the right button's listener and dim it to half alpha;
            // REQUEST and APPROVAL restore alpha 1 but attach no listener, so
            // setRightClickListener has to be called again after leaving a waiting state.
            ChatContract.View.BUTTON_TYPE_REQUEST_WAIT -> {
                expandRightButton()
                mRightButton.setText(R.string.chatlib_chatbox_request_button)
                mRightButton.setBackgroundColor(ResourceUtils.getColor(R.color.chatlib_base_color))
                mRightButton.setTextColor(ResourceUtils.getColor(R.color.general_dialog_btn_color_white))
                mRightButton.setOnClickListener(null)
                mRightButton.alpha = 0.5f
            }
            ChatContract.View.BUTTON_TYPE_REQUEST_SENT -> {
                expandRightButton()
                mRightButton.setText(R.string.chatlib_chatbox_request_sent)
                mRightButton.setTextColor(ResourceUtils.getColor(R.color.chatlib_message_text_disable_color))
                mRightButton.setBackgroundColor(ResourceUtils.getColor(R.color.background_activity))
                mRightButton.setOnClickListener(null)
            }
            // The APPROVAL states show both buttons so the user can decline or approve, while the
            // REQUEST states hide the left one.
            ChatContract.View.BUTTON_TYPE_APPROVAL -> {
                showLeftButton()
                mRightButton.alpha = 1f
                mRightButton.setText(R.string.chatlib_chatbox_request_approve)
                mRightButton.setBackgroundColor(ResourceUtils.getColor(R.color.chatlib_base_color))
                mRightButton.setTextColor(ResourceUtils.getColor(R.color.general_dialog_btn_color_white))
            }
            ChatContract.View.BUTTON_TYPE_APPROVAL_WAIT -> {
                showLeftButton()
                mRightButton.setText(R.string.chatlib_chatbox_request_approve)
                mRightButton.setBackgroundColor(ResourceUtils.getColor(R.color.chatlib_base_color))
                mRightButton.setTextColor(ResourceUtils.getColor(R.color.general_dialog_btn_color_white))
                mRightButton.setOnClickListener(null)
                mRightButton.alpha = 0.5f
            }
        }
    }

    /**
     * 隐藏左侧的按钮并且将右侧的按钮展开，占用全部的空间
     */
    private fun expandRightButton() {
        mLeftButton.visibility = View.GONE
        val rightParam = mRightButton.layoutParams
        // The width changes only when the params are percent-based; with other params the right
        // button keeps its size while the left one is hidden.
        if (rightParam is PercentRelativeLayout.LayoutParams) {
            rightParam.percentLayoutInfo.widthPercent = 1f
        }
    }

    /**
     * 展示左侧的按钮，并恢复右侧的按钮
     */
    private fun showLeftButton() {
        mLeftButton.visibility = View.VISIBLE
        val rightParam = mRightButton.layoutParams
        if (rightParam is PercentRelativeLayout.LayoutParams) {
            // Half width pairs with the visible left button so the two share the row; switching
            // from REQUEST to APPROVAL takes the right button from full width back to half.
            rightParam.percentLayoutInfo.widthPercent = 0.5f
        }
    }

    /** 设置左侧按钮的事件 */
    fun setLeftClickListener(listener: View.OnClickListener?) {
        mLeftButton.setOnClickListener(listener)
    }

    /** 设置右侧按钮的事件 */
    fun setRightClickListener(listener: View.OnClickListener?) {
        mRightButton.setOnClickListener(listener)
    }
}
