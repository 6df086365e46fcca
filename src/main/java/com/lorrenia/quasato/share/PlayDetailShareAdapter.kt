/*
 * Renders one share option row in the play-detail share list as a component, with the model
 * supplying the label, the icon resource and a type code. A click does not call back into a host.
 * Instead it wraps the bound model in a MoreItemClickedEvent and posts it on the global EventBus,
 * so only subscribers on that bus see it.
 */
package com.lorrenia.quasato.share

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.R

class PlayDetailShareAdapter : Component<PlayDetailShareAdapter.PlayDetailShareViewHolder, PlayDetailShareAdapter.Model>() {

    override fun bindViewHolder(viewHolder: PlayDetailShareViewHolder, model: Model) {
        viewHolder.nameText.text = model.name
        viewHolder.iconImg.setImageResource(model.icon)
        // A new listener is made on each bind so the click carries the model now shown, because
        // recycled holders get rebound to other models.
        viewHolder.layout.setOnClickListener(PlayDetailShareClickListener(model))
    }

    override fun createViewHolder(parent: ViewGroup): PlayDetailShareViewHolder =
            PlayDetailShareViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.component_play_detail_share, parent, false))

    class PlayDetailShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconImg: ImageView by bindView(R.id.item_icon)
        val nameText: TextView by bindView(R.id.item_name)
        val layout: RelativeLayout by bindView(R.id.item_rl)
    }

    data class Model(@JvmField val type: Int, @JvmField val name: String, @JvmField val icon: Int)

    data class MoreItemClickedEvent(val model: Model)

    /**
     * Posts the row's model on the shared EventBus, where the share view picks it up.
     */
    class PlayDetailShareClickListener(private val model: Model) : View.OnClickListener {
        override fun onClick(v: View?) {
            EventBus.getInstance().post(MoreItemClickedEvent(model))
        }
    }
}
