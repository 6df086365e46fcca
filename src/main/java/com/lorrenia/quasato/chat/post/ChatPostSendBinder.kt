/*
 * Renders one chat post row and returns the chosen post to the calling screen. createViewHolder
 * inflates the row and attaches one shared click listener to its send button. bindViewHolder fills
 * cover, title and play count from a ChatPostModel and stores that model in the button's tag. On a
 * click, the listener reads the tag back and finishes the activity with a result extra built from
 * the attached tweet.
 */
package com.lorrenia.quasato.chat.post

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quavarex.lego.Component
import com.quavarex.swipeback.SwipeBackUtils
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R
import com.lorrenia.quasato.chat.ChatRecordingMapper
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.view.hashtag.HashTagView
import com.lorrenia.quasato.share.TweetShareManager

/**
 * 发送Post的Binder
 */
class ChatPostSendBinder : Component<ChatPostSendBinder.ChatPostSendHolder, ChatPostSendBinder.ChatPostModel>() {

    override fun createViewHolder(parent: ViewGroup): ChatPostSendHolder {
        return inflateHolder(parent)
    }

    fun inflateHolder(parent: ViewGroup): ChatPostSendHolder {
        val holder = ChatPostSendHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_post_send, parent, false))
        // One stateless listener serves every row; it finds the row's model through the button tag
        // set in bindViewHolder.
        holder.sendBtn.setOnClickListener(SendClickListener)
        return holder

    }

    override fun bindViewHolder(holder: ChatPostSendHolder, model: ChatPostModel) {
        // The tag is set again on each bind so a recycled holder sends its current model, not the
        // one it showed before.
        holder.sendBtn.tag = model

        // The private marker is shown only together with a cover; with no cover URL, both are
        // hidden.
        if (model.coverUrl.isNullOrEmpty()) {
            holder.cover.visibility = View.GONE
            holder.ivIsPrivate.visibility = View.GONE
        } else {

            if (model.isPrivate) {
                holder.ivIsPrivate.visibility = View.VISIBLE
            } else {
                holder.ivIsPrivate.visibility = View.GONE
            }

            holder.cover.visibility = View.VISIBLE

            // The corner radius is dpToPx(2f), from 4 times 0.5, and the same placeholder drawable
            // is used while loading and on failure.
            GlideApp
                    .with(holder.cover)
                    .load(model.coverUrl)
                    .transform(RoundedCorners(DensityUtils.dpToPx(4F * 0.5F)))
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .into(holder.cover)
        }

        if (model.text.isNullOrEmpty()) {
            holder.title.text = null
        } else {
            // Typeface and line limit are set in every branch because holders are recycled.
            // Records get bold text on 1 line, text posts get 3 lines, and other types get 2.
            if (model.tweet?.tweetType == "record") {
                holder.title.setTypeface(Typeface.DEFAULT_BOLD)
                holder.title.setMaxLines(1)
            } else {
                holder.title.setTypeface(Typeface.DEFAULT)
                if (model.tweet?.tweetType == "text") {
                    holder.title.setMaxLines(3)
                } else {
                    holder.title.setMaxLines(2)
                }
            }
            holder.title.setXMlText(model.text)
        }

        // The video icon and the count are both hidden when there are no plays, which toModel
        // gives every type except record.
        if (model.playCount <= 0) {
            holder.isVideoImg.visibility = View.GONE
            holder.playCount.visibility = View.GONE
        } else {
            holder.playCount.text = String.format(ResourceUtils.getString(R.string.chat_post_subtitle_format, model.playCount))

            holder.isVideoImg.visibility = View.VISIBLE
            holder.playCount.visibility = View.VISIBLE
        }
    }


    class ChatPostSendHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val cover: ImageView by bindView(R.id.iv_cover)
        val title: HashTagView by bindView(R.id.tv_title)
        val playCount: TextView by bindView(R.id.tv_play_info)
        val sendBtn: TextView by bindView(R.id.btn_send)
        val isVideoImg: ImageView by bindView(R.id.iv_is_video)
        val ivIsPrivate: ImageView by bindView(R.id.iv_private)
    }

    class ChatPostModel {
        /**
         * Derived from the instance's default hash code, so it follows object identity rather than
         * field values.
         */
        val key = this.hashCode().toString()
        var text: String? = ""
        var playCount = 0
        var isPrivate = false
        var coverUrl: String? = ""
        var tweet: TweetBean? = null
    }

    private object SendClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val activity = SwipeBackUtils.getActivity(v)
            val model = v.tag as? ChatPostModel
            // Ignore the click when SwipeBackUtils.getActivity yields null, the tag isn't a ChatPostModel, or no tweet
            // is attached.
            if (activity == null || model == null || model.tweet == null) {
                return
            }
            val data = Intent()
            // A record post is returned as a recording bean under extra_message_type_recording,
            // and any other type as a share bean under extra_message_type_tweet. The result is set
            // before finish so the caller receives it.
            if (model.tweet?.tweetType == "record") {
                data.putExtra("extra_message_type_recording", ChatRecordingMapper.toRecordingBean(model.tweet?.recoding))
                activity.setResult(Activity.RESULT_OK, data)
                activity.finish()
            } else {
                data.putExtra("extra_message_type_tweet", TweetShareManager.buildChatShareBean(model.tweet))
                activity.setResult(Activity.RESULT_OK, data)
                activity.finish()
            }
        }
    }
}
