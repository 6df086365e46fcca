/*
 * Renders an image message received from another user: an avatar and a picture sized from the
 * local thumbnail file. The model pulls the thumbnail URI and media URL out of an ImageMessage.
 * Binding stores the media URL and sender id as view tags, which the two shared click listeners
 * read back to open the image or open a chat with the sender. The container is sized, and the
 * image is loaded, with the same Rect from ImageSizer, so the loaded picture fits the box.
 */
package com.lorrenia.chatlib.chat.imagecell

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.status.MessageInfo
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.chatlib.util.ImageSizer
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isActivityFinished
import com.lorrenia.glidesdk.ImageLoader
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage

// 别人的图片
class ReceivedImageDelegate : Component<ReceivedImageDelegate.ReceivedImageHolder, ReceivedImageDelegate.ReceivedImageModel>() {

    override fun createViewHolder(viewGroup: ViewGroup): ReceivedImageDelegate.ReceivedImageHolder {
        // The listeners are singleton objects shared by all holders; they hold no state and read
        // everything from the clicked view's tag, which bindViewHolder sets.
        return ReceivedImageHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_img_message_cell, viewGroup, false)).apply {
            itemView.setOnClickListener(ImageUriClickListener)
            img.setOnClickListener(ImageUrlClickListener)
            img.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        }
    }

    override fun bindViewHolder(viewHolder: ReceivedImageDelegate.ReceivedImageHolder, model: ReceivedImageDelegate.ReceivedImageModel) {

        viewHolder.itemView.tag = model.mediaUrl

        // 头像
        viewHolder.img.tag = model.senderUserId
        // A finished Activity skips only the image load; the sizing after the when still runs.
        viewHolder.img.context?.let {
            when (it) {
                is Activity -> {
                    if (!it.isActivityFinished()) {
                        loadImage(it, viewHolder, model)
                    }
                }
                else -> {
                    loadImage(it, viewHolder, model)
                }
            }
            // 图片大小
            val localImgPath = PhotoPickerUtil.resolveFilePathFromUri(model.thumbUri)

            val rect = ImageSizer.sizeFromPath(localImgPath)
            viewHolder.imgContainer.layoutParams.width = rect.width()
            viewHolder.imgContainer.layoutParams.height = rect.height()
            viewHolder.imgContainer.requestLayout()
        }
    }

    private fun loadImage(context: Context, viewHolder: ReceivedImageHolder, model: ReceivedImageDelegate.ReceivedImageModel) {
        // Recomputes the same Rect as bindViewHolder so the load is scaled to the container, and
        // centerInside keeps the picture within it without cropping.
        val localImgPath = PhotoPickerUtil.resolveFilePathFromUri(model.thumbUri)
        val rect = ImageSizer.sizeFromPath(localImgPath)
        // The avatar comes from extraText, a field of MessageInfo.
        viewHolder.img.loadUrl(model.extraText)
        ImageLoader.with(context)
                .load(model.mediaUrl)
                .override(rect.width(), rect.height())
                .centerInside()
                .into(viewHolder.messageImg)
    }

     class ReceivedImageModel : MessageInfo() {
        var tag: String = hashCode().toString()
        var thumbUri: Uri? = null
         var mediaUrl: String? = ""

        override fun bindMessage(message: Message?) {
            super.bindMessage(message)
            val img = message?.content
            // Fields change only for an ImageMessage with a thumbnail; any other content keeps the
            // previous values, which start as null and an empty string.
            if (img is ImageMessage && img.thumUri != null) {
                thumbUri = img.thumUri
                // A missing media URL becomes an empty string, so mediaUrl stays non-null after a
                // successful bind.
                mediaUrl = img.mediaUrl?.toString() ?: ""
            }
        }
    }

     class ReceivedImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val img: AvatarView by bindView(R.id.iv_img)

        val messageImg: ImageView by bindView(R.id.iv_message)

        val imgContainer: FrameLayout by bindView(R.id.img_container)
    }

    private object ImageUriClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val image = v.tag
            if (image is String) {
                ChatHelper.openUri(v.context, Uri.parse(image))
            }
        }
    }

    private object ImageUrlClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Only a String tag acts; bindViewHolder puts senderUserId here, so a tag of any other
            // type makes the click do nothing.
            val image = v.tag
            if (image is String) {
                ChatHelper.openChatWithImId(v.context, image)
            }
        }
    }

}
