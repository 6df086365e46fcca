/*
 * Renders one profile entry as a cell in a recycler list: an image loaded from the entry's URL
 * above its upper-cased name, sized to a quarter of the screen width. createViewHolder inflates
 * the item layout and keeps the parent's context. bindViewHolder fills a holder from a
 * ProfileEntryBean and forwards taps to the listener given through setListener. With no listener
 * set, taps do nothing.
 */
package com.lorrenia.quasato.profile.newentrance.entrance

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.ProfileEntryBean

class EntranceItemDelegate : com.quavarex.lego.Component<EntranceItemDelegate.EntranceViewHolder, ProfileEntryBean>() {
    /**
     * Looked up on every click through getListener, so replacing it later changes where new clicks
     * go.
     */
    private var listener: EntryClickListener? = null
    private var context: Context? = null

    fun setListener(listener: EntryClickListener?) {
        this.listener = listener
    }

    fun getListener(): EntryClickListener? {
        return this.listener
    }

    interface EntryClickListener {
        fun onEntryClick(profileEntryBean: ProfileEntryBean, position: Int)
    }

    override fun createViewHolder(viewGroup: ViewGroup): EntranceViewHolder {
        this.context = viewGroup.context
        return EntranceViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_profile_middle_entrance, viewGroup, false))
    }

    override fun bindViewHolder(holder: EntranceViewHolder, model: ProfileEntryBean) {
        // Fresh LayoutParams are built on each bind so every cell is a quarter of the screen
        // width, for example 270 px on a 1080 px screen, giving four cells per row. The height
        // wraps its content.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.width = ScreenUtils.getScreenWidth() / 4
        holder.mLayout.layoutParams = layoutParams
        ImageLoader.with(holder.itemView.context)
                .load(model.imgUrl)
                .placeholder(R.drawable.bg_circle_gray)
                .into(holder.mEntranceImage)
        // A null name gives null text, which shows as empty.
        holder.mEntranceName.text = model.name?.toUpperCase()
        // The position is read when the click happens, not when the holder is bound, so it follows
        // the holder's current place in the adapter. It can be RecyclerView.NO_POSITION (-1) if
        // the item has been removed.
        holder.mItemLayout.setOnClickListener {
            getListener()?.onEntryClick(model, holder.adapterPosition)
        }

    }

    /**
     * Holds the four views of one item, each found by id in itemView through bindView.
     */
    class EntranceViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)

        val mEntranceImage: AppCompatImageView by bindView(R.id.iv_new_entrance_profile)

        val mEntranceName: AppCompatTextView by bindView(R.id.tv_new_entrance_profile)

        val mItemLayout: LinearLayout by bindView(R.id.new_entrance_item_layout)

        val mLayout: LinearLayout by bindView(R.id.item_profile_middle_entrance_layout)

    }


}
