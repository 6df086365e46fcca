/*
 * Renders one share target row as a component, reusing the play-detail share layout and view ids.
 * The icon always comes from the model. The label also comes from the model, except for two share
 * types that get fixed strings. A click posts a ShareItemClickedEvent carrying the model on the
 * global EventBus. Because it is a separate event class from the play-detail one, subscribers to
 * one event never receive clicks from the other list.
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
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.model.ShareType

class ShareAdapter : Component<ShareAdapter.ShareViewHolder, ShareAdapter.Model>() {

    override fun bindViewHolder(viewHolder: ShareViewHolder, model: Model) {
        // Matched on the numeric typeId. TYPE_IN_APP shows the app name and TYPE_REPOST_TWEET
        // shows the repost_dialog_fast string, both ignoring model.name. Any other type shows
        // model.name as given.
        if (model.type == ShareType.TYPE_IN_APP.typeId) {
            viewHolder.nameText.text = ResourceUtils.getString(R.string.app_name)
        } else if (model.type == ShareType.TYPE_REPOST_TWEET.typeId) {
            viewHolder.nameText.text = ResourceUtils.getString(R.string.repost_dialog_fast)
        } else {
            viewHolder.nameText.text = model.name
        }
        viewHolder.iconImg.setImageResource(model.icon)
        // A new listener is made per bind so a recycled row posts the model it now shows.
        viewHolder.layout.setOnClickListener(ShareClickListener(model))
    }

    override fun createViewHolder(parent: ViewGroup): ShareViewHolder =
            ShareViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.component_play_detail_share, parent, false))

    class ShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconImg: ImageView by bindView(R.id.item_icon)
        val nameText: TextView by bindView(R.id.item_name)
        val layout: RelativeLayout by bindView(R.id.item_rl)
    }

    data class Model(@JvmField val type: Int, @JvmField val name: String, @JvmField val icon: Int)

    data class ShareItemClickedEvent(val model: Model)

    /**
     * Posts the row's model on the shared EventBus, where the share view picks it up.
     */
    class ShareClickListener(private val model: Model) : View.OnClickListener {
        override fun onClick(v: View?) {
            EventBus.getInstance().post(ShareItemClickedEvent(model))
        }
    }
}
