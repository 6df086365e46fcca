/*
 * Generic base for the profile detail binders that holds the click listener and an optional
 * long-click listener and hands them to subclasses. Subclasses supply view-holder creation and
 * binding through ItemBinder.
 */
package com.lorrenia.quasato.profile.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder

abstract class ProfileDetailAdapter<T : Any, VH : RecyclerView.ViewHolder>(
        private var mItemClickListener: OnItemClickListener,
        private var mItemLongClickListener: OnItemLongClickListener? = null) : ItemBinder<T, VH>() {

    protected val itemClickListener: OnItemClickListener get() = mItemClickListener

    /**
     * The default is null, so subclasses must check it before use.
     */
    protected val itemLongClickListener: OnItemLongClickListener? get() = mItemLongClickListener

    interface OnItemClickListener {

        /**
         * The item is typed Any?, so receivers cast it themselves and may get null from a holder
         * that was never bound.
         */
        fun onItemClick(view: View, item: Any?)

    }

    interface OnItemLongClickListener {

        fun onItemLongClick(view: View, item: Any?)

    }
}
