/*
 * Binds one avatar row in a list. It shows the user's verified badge and either a remote avatar or
 * a local bitmap, and it sends taps on the avatar and on the change button to one listener. The
 * holder looks up its two views lazily. The model is a plain mutable holder that the caller fills
 * in. The listener is read only when a tap happens.
 */
package com.lorrenia.quasato.user.profile

import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.model.VerifiedInfoModel

class EditAvatarComponent : Component<EditAvatarComponent.AvatarViewHolder, EditAvatarComponent.AvatarModel>() {

    var listener: EditAvatarListener? = null

    override fun createViewHolder(parent: ViewGroup): AvatarViewHolder {
        return AvatarViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_item_edit_avatar, parent, false))
    }

    override fun bindViewHolder(holder: AvatarViewHolder, model: AvatarModel) {
        // A null verifiedInfo still passes null here, so the badge type is set on every bind and
        // never left over from an earlier model.
        holder.imgAvatar.setVerifiedType(model.verifiedInfo?.verifiedType)
        val bitmap = model.avatarBitmap
        val url = model.text
        // The avatar URL wins; a local bitmap is only shown when there is no URL
        when {
            !url.isNullOrEmpty() -> {
                holder.imgAvatar.loadUrl(url)
            }
            bitmap != null -> {
                holder.imgAvatar.setBitmap(bitmap)
            }
        }
        holder.btnChangeAvatar.isAllCaps = false
        // The avatar and the button both call the same onAvatarEdit, and the listener is read at
        // tap time, so it can be assigned after binding.
        holder.imgAvatar.setOnClickListener {
            listener?.onAvatarEdit()
        }
        holder.btnChangeAvatar.listener = object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                listener?.onAvatarEdit()
            }
        }

        // Both branches set visibility, so a recycled holder that hid the button shows it again
        // for a model that does not ask to hide it.
        if (model.hideButton.isTrue()) {
            holder.btnChangeAvatar.visibility = View.GONE
        } else {
            holder.btnChangeAvatar.visibility = View.VISIBLE
        }
    }

    class AvatarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgAvatar by findView<AvatarView>(R.id.img_avatar)
        val btnChangeAvatar by findView<QuasaToButton>(R.id.btn_replace_avatar)
    }

    class AvatarModel {

        @JvmField

        var hideButton: Boolean? = false
        @JvmField
        var text: String? = null
        @JvmField
        var verifiedInfo: VerifiedInfoModel? = null
        @JvmField
        var avatarBitmap: Bitmap? = null
    }

    interface EditAvatarListener {
        fun onAvatarEdit()
    }
}
