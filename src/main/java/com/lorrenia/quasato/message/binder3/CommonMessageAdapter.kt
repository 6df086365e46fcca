/*
 * Binds FollowUserMessage rows into MessageItemHolder views, and model.styleType decides what the
 * right-hand slot shows: a link button, a recording cover, a follow button or a join button. bind
 * stores actionUrl as the plain tag of the row and the avatar, and the two click handlers read
 * that tag back to open a deep link. The follow button passes an ApiSubscriber to the listener's
 * followUser. On success, the subscriber compares the user id it captured with the row's current
 * R.id.key_id tag before it changes the button. setButtonState turns the four private state
 * constants into text colour, background, enabled flag and label.
 */
package com.lorrenia.quasato.message.binder3

import org.jetbrains.anko.singleLine
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.base.BaseMessageAdapter
import com.lorrenia.quasato.message.adapter2.MessageCardAdapter
import com.lorrenia.quasato.message.holder.MessageItemHolder
import com.lorrenia.quasato.message.content.system.FollowUserMessage
import com.lorrenia.quasato.message.notice.DeepLinkBuilder
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.FollowResult

class CommonMessageAdapter(private var listener: MessageCardAdapter.MessageCardListener?) : BaseMessageAdapter<MessageItemHolder, FollowUserMessage>() {

    /**
     * Button states are read only by setButtonState's branches.
     */
    private val STATE_FOLLOW = 1
    // 已关注
    private val STATE_FOLLOWING = 2
    private val STATE_JOIN = 3
    private val STATE_LINK = 4

    override fun newHolder(parent: ViewGroup): MessageItemHolder {
        val messageHolder = MessageItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_common, parent, false))
        messageHolder.itemView.setBackgroundResource(R.drawable.bg_comment_item)
        // The text size range, ellipsis and single line are set once per holder, so each bind only
        // changes the content and state.
        messageHolder.rightBtn.setMaxTextSize(ResourceUtils.spToPx(10f))
        messageHolder.rightBtn.setMinTextSize(ResourceUtils.spToPx(9f))
        messageHolder.rightBtn.setAddEllipsis(true)
        messageHolder.rightBtn.singleLine = true
        return messageHolder
    }

    override fun bind(holder: MessageItemHolder, model: FollowUserMessage) {
        super.bind(holder, model)
        // A null actionUrl leaves a null tag, so the `as? String` in the click handlers yields
        // null and nothing opens.
        holder.itemView.setTag(model.actionUrl)
        holder.avatar.setTag(model.actionUrl)
        // Only style 3 rows keep followUserId under key_id; every other style sets it to null, so
        // a reused row does not carry an old id into the follow callback's comparison.
        holder.itemView.setTag(R.id.key_id, if (model.styleType == 3) model.followUserId else null)
        bindStyle(holder, model)
    }

    override fun onContentClick(v: View) {
        super.onContentClick(v)
        (v.tag as? String)?.let {
            DeepLinkBuilder.openUrl(v.context, it)
        }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let {
            DeepLinkBuilder.openUrl(v.context, it)
        }
    }

    private fun bindStyle(holder: MessageItemHolder, model: FollowUserMessage) {
        val styleType = model.styleType
        // Any other styleType leaves the right-side views untouched.
        when (styleType) {
            1 -> bindButtonStyle(holder, model)
            2 -> bindRecordingStyle(holder, model)
            3 -> bindFollowStyle(holder, model)
            4 -> bindJoinStyle(holder, model)
            else -> {
            }
        }
    }

    private fun bindButtonStyle(holder: MessageItemHolder, model: FollowUserMessage) {
        // The url and the label are both required; if either is null or empty, the whole right
        // container is hidden.
        if (!model.actionUrl.isNullOrEmpty() && !model.buttonValue.isNullOrEmpty()) {
            holder.rightContainer.setVisibility(View.VISIBLE)
            holder.rightCover.setVisibility(View.GONE)
            holder.rightBtn.setVisibility(View.VISIBLE)
            holder.rightBtn.setText(model.buttonValue)
            holder.rightBtn.setOnClickListener(ActionUrlClickListener(model))
            setButtonState(holder.rightBtn, STATE_LINK)
        } else {
            holder.rightContainer.setVisibility(View.GONE)
        }
    }

    private fun bindFollowStyle(holder: MessageItemHolder, model: FollowUserMessage) {
        holder.rightContainer.setVisibility(View.VISIBLE)
        holder.rightCover.setVisibility(View.GONE)
        holder.rightBtn.setVisibility(View.VISIBLE)
        // A followed user gets the disabled following state and no handler; otherwise the user
        // gets the follow state and a handler that sends the request.
        setButtonState(holder.rightBtn, if (model.isFollowed.isTrue()) STATE_FOLLOWING else STATE_FOLLOW)
        if (model.isFollowed.isTrue()) {
            holder.rightBtn.setOnClickListener(null)
        } else {
            holder.rightBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    val userId = UserManager2.getCurrentUserId()
                    val followID = model.followUserId
                    // Tagging again at click time ties the pending request to the user this row
                    // shows now.
                    holder.itemView.setTag(R.id.key_id, model.followUserId)
                    val subscriber = object : ApiSubscriber<FollowResult>() {
                        override fun onSuccess(result: FollowResult?) {
                            // Example: tap on user A, the row is rebound to user B (key_id = B),
                            // then A's reply arrives; the button is left alone, but A's model is
                            // still marked followed and logged as a success.
                            if (result != null) {
                                // only update the button if the holder still shows the same user
                                if (followID == holder.itemView.getTag(R.id.key_id)) {
                                    setButtonState(holder.rightBtn, getStateFollowing())
                                    holder.rightBtn.setOnClickListener(null)
                                }
                                // Setting the model means a later bind of this message draws the
                                // following state.
                                model.isFollowed = true
                                EventLogger.getInstance().trackFollowResult(StateManager.getInstance().topPageName, StateManager.getInstance().sourceName, userId, followID, true)
                            }
                        }

                        override fun onFinish() {}

                        override fun onApiError(errorCode: Int, message: String?) {
                            // The server message is shown when present, else the generic
                            // follow_fail text, and the failure is logged with false; a network
                            // error only shows a toast and logs nothing.
                            if (message.isNullOrEmpty()) {
                                ToastUtils.showShort(ResourceUtils.getString(R.string.follow_fail))
                            } else {
                                ToastUtils.showShort(message!!)
                            }
                            EventLogger.getInstance()
                                    .trackFollowResult(StateManager.getInstance().topPageName, StateManager.getInstance().sourceName, userId, followID, false)
                        }

                        override fun onNetworkError() {
                            ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
                        }
                    }
                    // With a null listener, no request is sent and the tap has no effect.
                    listener?.followUser(model.type, followID, subscriber)
                }
            })
        }
    }

    private fun bindJoinStyle(holder: MessageItemHolder, model: FollowUserMessage) {
        holder.rightContainer.setVisibility(View.VISIBLE)
        holder.rightCover.setVisibility(View.GONE)
        holder.rightBtn.setVisibility(View.VISIBLE)
        holder.rightBtn.setOnClickListener(MessageClickListener(holder, model))
        setButtonState(holder.rightBtn, STATE_JOIN)
    }

    private fun bindRecordingStyle(holder: MessageItemHolder, model: FollowUserMessage) {
        holder.rightContainer.setVisibility(View.VISIBLE)
        // The recording style hides the button, clears its handler, and shows recordingCover
        // instead; tapping the cover opens the recording.
        holder.rightBtn.setVisibility(View.GONE)
        holder.rightBtn.setOnClickListener(null)
        holder.rightCover.setVisibility(View.VISIBLE)
        ImageLoader.with(holder.itemView.context).load(model.recordingCover).into(holder.rightCover)
        holder.rightCover.setOnClickListener(RecordingClickListener(holder, model))
    }

    /**
     * The follow success callback reads the following state through this accessor.
     */
    fun getStateFollowing(): Int {
        return STATE_FOLLOWING
    }

    fun setButtonState(btn: TextView, state: Int) {
        // The cast throws if the button's layout params are not FrameLayout.LayoutParams; the same
        // object is set back at the end, which asks the view for a new layout.
        val layoutParams = btn.layoutParams as FrameLayout.LayoutParams
        if (state == STATE_FOLLOW) {
            btn.setTextColor(ResourceUtils.getColor(R.color.message_item_button_text_enable))
            btn.background = ResourceUtils.getDrawable(R.drawable.bg_message_item_button)
            btn.isEnabled = true
            btn.text = ResourceUtils.getString(R.string.FOLLOW)
        } else if (state == STATE_FOLLOWING) {
            btn.setTextColor(ResourceUtils.getColor(R.color.follow_text_des))
            btn.background = ResourceUtils.getDrawable(R.drawable.bg_following_btw)
            // Following is disabled so the button cannot send a second follow request.
            btn.isEnabled = false
            btn.text = ResourceUtils.getString(R.string.FOLLOWING)
        } else if (state == STATE_JOIN) {
            btn.setTextColor(ResourceUtils.getColor(R.color.message_item_button_text_enable))
            btn.background = ResourceUtils.getDrawable(R.drawable.bg_message_item_button)
            btn.isEnabled = true
            btn.text = ResourceUtils.getString(R.string.join)
        } else if (state == STATE_LINK) {
            btn.setTextColor(ResourceUtils.getColor(R.color.message_item_button_text_enable))
            btn.background = ResourceUtils.getDrawable(R.drawable.bg_message_item_button)
            btn.isEnabled = true
        }
        btn.layoutParams = layoutParams
    }

    /**
     * Each listener keeps the model it was built with at bind time, so a click acts on that
     * message.
     */
    private class RecordingClickListener(val holder: MessageItemHolder, val model: FollowUserMessage) : View.OnClickListener {
        override fun onClick(it: View) {
            DeepLinkBuilder.openRecording(holder.context, model.recordingId)
        }
    }

    private class MessageClickListener(val holder: MessageItemHolder, val model: FollowUserMessage) : View.OnClickListener {
        override fun onClick(it: View) {
            DeepLinkBuilder.openUrl(holder.context, model.actionUrl)
        }
    }

    private class ActionUrlClickListener(val model: FollowUserMessage) : View.OnClickListener {
        override fun onClick(it: View) {
            // Unlike the other listeners, this one routes through UrlRouter with the clicked
            // view's context.
            UrlRouter.openUrl(it.context, model.actionUrl)
        }
    }
}
