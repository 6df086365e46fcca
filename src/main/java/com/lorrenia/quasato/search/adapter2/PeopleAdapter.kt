/*
 * Renders a user-list row in search results. createHolder inflates item_search_people_v into a
 * PeopleListHolder, and bindViewHolder casts the holder and model before handing the model and the
 * search keyword to the holder's bind.
 */
package com.lorrenia.quasato.search.adapter2

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.holder.PeopleListHolder
import com.lorrenia.quasato.search.model.UserListHolder

class PeopleAdapter(private val keyword: String?) : Component<RecyclerView.ViewHolder, Any>() {
    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return createHolder(parent!!)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder?, model: Any?) {
        // These casts throw ClassCastException if another holder or model type is routed here.
        bindItem(holder as PeopleListHolder, model as UserListHolder)
    }

    fun bindItem(holder: PeopleListHolder, model: UserListHolder) {
        holder.bind(model, keyword)
    }

    fun createHolder(parent: ViewGroup): PeopleListHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_people_v, parent, false)
        return PeopleListHolder(itemView)
    }
}
