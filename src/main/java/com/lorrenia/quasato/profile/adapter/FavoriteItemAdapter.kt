/*
 * Binds favorited recordings by reusing the shared binder's row setup and adding a date line built
 * from the recording's favorited_at value. Row clicks report the holder's current recording
 * through the shared listener.
 */
package com.lorrenia.quasato.profile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.framework.utils.date.DatePattern
import com.lorrenia.framework.utils.date.DateUtils2
import com.lorrenia.quasato.R
import com.lorrenia.quasato.profile.entity.SharedEntity

class FavoriteItemAdapter(listener: ProfileDetailAdapter.OnItemClickListener) :
    ProfileSharedBinder(listener) {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): FavoriteViewHolder {
        val view = inflater.inflate(R.layout.item_profile_detail_favorite, parent, false)
        return FavoriteViewHolder(view).apply {
            // The recording is read when the click happens, so it is whatever was bound last.
            view.setOnClickListener {
                itemClickListener.onItemClick(it, recording)
            }
        }
    }

    override fun bindItem(holder: SharedViewHolder, item: SharedEntity) {
        super.bindItem(holder, item)
        (holder as FavoriteViewHolder).run {
            item.recording?.let { recording ->
                info.visibility = View.VISIBLE
                // favorited_at is taken as seconds and multiplied by 1000 for milliseconds, so 5
                // becomes 5000. Text that does not parse falls back to 0.
                info.text = DateUtils2.formatMillis(
                    (recording.favorited_at.toLongOrNull() ?: 0L) * 1000,
                    DatePattern.YYYY_MM_DD
                )
            }
        }
    }

    class FavoriteViewHolder(view: View) : SharedViewHolder(view) {
        internal val info by lazy { view.findViewById<View>(R.id.txt_info) as TextView }
    }
}
