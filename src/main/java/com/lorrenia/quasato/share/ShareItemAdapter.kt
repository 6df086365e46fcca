/*
 * Backs a RecyclerView of share options with a plain adapter that keeps its own list of
 * ShareItemModel. Callers fill it through updateItems and set a
 * ShareRecordGridLayout.ShareItemListener. Each row shows a label and an icon, and a tap hands
 * that row's item to the listener.
 */
package com.lorrenia.quasato.share

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.Recording
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.ui.ShareItemModel
import com.lorrenia.quasato.share.ui.ShareRecordGridLayout

class ShareItemAdapter : RecyclerView.Adapter<ShareItemAdapter.ShareItemViewHolder>() {


    /**
     * Nullable, and while it is unset, taps on rows are ignored.
     */
    private var listener: ShareRecordGridLayout.ShareItemListener? = null
    /**
     * The adapter's own copy of the items. updateItems replaces its contents and does not keep the
     * caller's list.
     */
    private val shareItems: ArrayList<ShareItemModel> = ArrayList();
    private var recording: Recording? = null;

    fun getListener(): ShareRecordGridLayout.ShareItemListener? {
        return listener
    }

    fun setListener(listener: ShareRecordGridLayout.ShareItemListener?) {
        this.listener = listener
    }


    fun setRecording(recording: Recording) {
        this.recording = recording
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareItemViewHolder {
        val shareItem = LayoutInflater.from(parent.context).inflate(R.layout.item_share, parent, false)
        return ShareItemViewHolder(shareItem)
    }


    override fun onBindViewHolder(holder: ShareItemViewHolder, position: Int) {
        val shareItem = shareItems[position]

        // The label is matched by the type's string name, not the numeric typeId that ShareAdapter
        // uses. A name equal to TYPE_IN_APP.type is shown as the app name, and any other name is
        // shown as given.
        if (shareItem.shareTypeName == ShareType.TYPE_IN_APP.type) {
            holder.shareNameTxt.text = ResourceUtils.getString(R.string.app_name)
        } else {
            holder.shareNameTxt.text = shareItem.shareTypeName
        }

        holder.iconImg.setImageResource(shareItem.icon)
        // The listener is looked up at tap time, so one set after binding still receives clicks.
        // The captured shareItem is the item that was bound at this position.
        holder.shareLayout.setOnClickListener({
            getListener()?.let {
                it.onItemClick(shareItem)
            }
        })


    }

    fun updateItems(shareItems: List<ShareItemModel>) {
        // Clear then addAll copies the items, so later changes to the caller's list do not reach
        // the adapter until the next call. notifyDataSetChanged rebinds every row, since no
        // per-item difference is computed.
        this.shareItems.clear()
        this.shareItems.addAll(shareItems)
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return shareItems.size
    }


    inner class ShareItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconImg: ImageView by bindView(R.id.item_share_icon)
        val shareNameTxt: TextView by bindView(R.id.item_share_name)
        val shareLayout: LinearLayout by bindView(R.id.item_share_layout)

    }
}
