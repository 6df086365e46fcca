/*
 * Shows the user's signature as one clickable row in a Component-based list. Binding shows the
 * model's text, or a default tip when the text is empty. Taps on the row container go to an
 * optional listener.
 */
package com.lorrenia.quasato.user.profile

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R

class SignatureItemBinder: Component<SignatureItemBinder.SignatureViewHolder, SignatureItemBinder.SignatureModel>() {

    var listener: SignatureClickListener? = null

    override fun createViewHolder(parent: ViewGroup): SignatureViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_signature, parent, false)
        return SignatureViewHolder(view)
    }

    override fun bindViewHolder(holder: SignatureViewHolder, model: SignatureModel) {
        // Only a zero-length string brings up the tip; a signature made of whitespace is shown as
        // it is.
        if (model.signature.length > 0) {
            holder.tvSignature.text = model.signature
        } else {
            holder.tvSignature.text = ResourceUtils.getString(R.string.user_tip_signature_default)
        }
        // The click handler is set again on every bind and reads listener when tapped, so a
        // listener assigned after binding is still used.
        holder.layout.setOnClickListener {
            listener?.onSignatureClick()
        }
    }

    class SignatureModel {
        /**
         * JvmField makes signature a plain public field for Java callers.
         */
        @JvmField
        var signature: String = ""
    }

    class SignatureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: LinearLayout by bindView(R.id.container)
        val tvSignature: TextView by bindView(R.id.tv_signature)
    }

    interface SignatureClickListener {

        fun onSignatureClick()
    }
}
