/*
 * Renders an image message sent by the current user, with an overlay for its send state. The model
 * copies the thumbnail, local and remote URIs from an ImageMessage. Binding sizes the container
 * from the thumbnail file, loads the local copy when present and the remote one otherwise, and
 * shows a progress bar while sending or a failure icon after a failed send. Tapping the failure
 * icon reads the message id stored on it and hands it to the resend interaction.
 */
package com.lorrenia.chatlib.chat.imagecell

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import butterknife.ButterKnife
import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.copy.ChatInteraction
import com.lorrenia.chatlib.chat.status.MessageInfo
import com.lorrenia.chatlib.util.ImageSizer
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isContextAlive
import com.lorrenia.glidesdk.ImageLoader
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage

// 自己的图片
class SelfImageDelegate(private val mInteraction: ChatInteraction? = null) : Component<SelfImageDelegate.SelfImageHolder, SelfImageDelegate.SelfImageModel>() {

    override fun createViewHolder(viewGroup: ViewGroup): SelfImageDelegate.SelfImageHolder {
        return SelfImageHolder(LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.chatlib_item_chat_self_img_message_cell, viewGroup, false)).apply {
            // The listener is attached once per holder and reads the id from the view tag at click
            // time, so a recycled holder resends whichever message was bound last.
            fail.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val id = v.getTag(R.id.key_model)
                            ?: return
                    // With no interaction given the tap is ignored, and the stored tag is cast to
                    // Int.
                    mInteraction?.resendMessage(id as Int)
                }
            })
        }
    }

    override fun bindViewHolder(viewHolder: SelfImageDelegate.SelfImageHolder, model: SelfImageDelegate.SelfImageModel) {
        viewHolder.itemView.context?.let {
            // Sizing and the image load need a thumbnail URI; without one the image is cleared.
            // Tag, status and click listener are always applied.
            viewHolder.fail.setTag(R.id.key_model, model.messageId)
            model.thumbUri?.let {uri->
                val localImgPath = PhotoPickerUtil.resolveFilePathFromUri(model.thumbUri)

                val rect = ImageSizer.sizeFromPath(localImgPath)
                viewHolder.imgContainer.layoutParams.width = rect.width()
                viewHolder.imgContainer.layoutParams.height = rect.height()
                viewHolder.imgContainer.requestLayout()
                // A dead context skips the load, but the container has already been sized.
                if (it.isContextAlive()) {
                    loadImage(it, model, rect, viewHolder)
                }
            }
            // Clearing the drawable keeps a recycled holder from showing the previous message's
            // picture.
            if (model.thumbUri == null) viewHolder.messageImg.setImageDrawable(null)

            // SENDING shows the spinner and hides the icon, FAILED does the reverse, and any other
            // status hides both.
            if (model.sentStatus == Message.SentStatus.SENDING) {
                viewHolder.loading.visibility = View.VISIBLE
                viewHolder.fail.visibility = View.GONE
            } else if (model.sentStatus == Message.SentStatus.FAILED) {
                viewHolder.loading.visibility = View.GONE
                viewHolder.fail.visibility = View.VISIBLE
            } else {
                viewHolder.loading.visibility = View.GONE
                viewHolder.fail.visibility = View.GONE
            }
            viewHolder.itemView.setOnClickListener(SelfImageItemClickListener(it, model))
        }
    }

    private fun loadImage(context: Context, model: SelfImageDelegate.SelfImageModel, rect: Rect, viewHolder: SelfImageDelegate.SelfImageHolder) {
        ImageLoader.with(context)
                .load(if (model.localUri == null) model.remoteUri else model.localUri)
                .dontAnimate()
                .override(rect.width(), rect.height())
                .centerInside()
                .into(viewHolder.messageImg)
    }

    class SelfImageModel : MessageInfo() {
        var tag: String = hashCode().toString()
        var thumbUri: Uri? = null
        var localUri: Uri? = null
        var remoteUri: Uri? = null

        override fun bindMessage(message: Message?) {
            super.bindMessage(message)
             // Non-image content leaves all three URIs unchanged, initially null, so such a model
             // shows no picture.
             if (message?.content is ImageMessage) {
                val img = message.content as ImageMessage
                       thumbUri = img.thumUri
                       localUri = img.localUri
                       remoteUri = img.remoteUri
            }
        }
    }

    class SelfImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val messageImg: ImageView by bindView(R.id.iv_message)

        val loading: ProgressBar by bindView(R.id.pb_loading)

        val fail: ImageView by bindView(R.id.iv_fail)

        val imgContainer: FrameLayout by bindView(R.id.img_container)

        init {
            ButterKnife.bind(this, itemView)
        }

    }
}
