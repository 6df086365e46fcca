/*
 * Renders the placeholder row of the collab list. The view holder inflates an empty-state layout
 * and adapts it once, and the retry button forwards to the interaction's invite callback. Each
 * bind shows either the empty panel or the error panel, depending on the model.
 */
package com.lorrenia.quasato.playdetail.collab

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

class EmptyBinder(val interaction: EmptyInteraction) : Component<EmptyBinder.EmptyHolder, EmptyBinder.Model>() {

    override fun createViewHolder(parent: ViewGroup): EmptyHolder =
            EmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_playdetail_collab_empty, parent, false))
                    .apply {
                        // Wired once per holder at creation, so recycled holders keep the listener
                        // without rebinding.
                        retry.setOnClickListener {
                            interaction.onInviteClick()
                        }
                    }

    override fun bindViewHolder(holder: EmptyHolder, model: Model) {
        // Exactly one of the two panels is visible: refreshable true shows the error panel, and
        // false shows the empty one.
        if (model.refreshable) {
            holder.empty.visibility = View.GONE
            holder.error.visibility = View.VISIBLE
        } else {
            holder.empty.visibility = View.VISIBLE
            holder.error.visibility = View.GONE
        }
    }

    class EmptyHolder(view: View) : RecyclerView.ViewHolder(view) {
        val empty: View by bindView(R.id.lyt_empty)
        val error: View by bindView(R.id.lyt_error)
        val retry: Button by bindView(R.id.btn_retry)

        init {
            // Runs once per holder: it clears the empty panel's background, replaces its message
            // with the invite text and hides the refresh area.
            itemView.findViewById<View>(R.id.lyt_empty).setBackgroundResource(R.color.transparent)
            itemView.findViewById<TextView>(R.id.tv_message_2).setText(R.string.play_detail_collab_list_default_invite)
            itemView.findViewById<View>(R.id.ll_nodata_refresh).setVisibility(View.GONE)
        }
    }

    data class Model(@JvmField val refreshable: Boolean)

    interface EmptyInteraction {
        fun onInviteClick()
    }
}
