/*
 * Renders a single list row with a count text and a follow-all button, and forwards taps on that
 * button to a listener. createViewHolder inflates the row, and bindViewHolder copies the model's
 * numText into it and sets the click handler. The listener is read when the tap happens, not when
 * the row is bound, so a listener set after binding still receives the tap. While it is null, taps
 * do nothing.
 */
package com.lorrenia.quasato.user.connect.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.quasato.user.R

class FollowAllAdapter : Component<FollowAllAdapter.FollowAllViewHolder, FollowAllAdapter.FollowAllModel>() {

    var listener: FollowAllListener? = null

    interface FollowAllListener {
        fun onFollowAllClick()
    }

    class FollowAllViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val followAll: TextView by bindView(R.id.third_party_follow_all)
        val numTxt: TextView by bindView(R.id.third_party_num_txt)
    }

    data class FollowAllModel(
            @JvmField var userId: Int?,
            @JvmField var numText: String?
    )

    override fun createViewHolder(viewGroup: ViewGroup): FollowAllViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_all, viewGroup, false)
        return FollowAllViewHolder(view)
    }

    override fun bindViewHolder(holder: FollowAllViewHolder, model: FollowAllModel) {
        holder.numTxt.text = model.numText
        holder.followAll.setOnClickListener {
            listener?.onFollowAllClick()
        }
    }

    @JvmName("setListenerTo")
    fun setListener(listener: FollowAllListener?) {
        this.listener = listener
    }

    @JvmName("listenerOf")
    fun getListener() = listener

}
