/*
 * Fills a nested horizontal list with the users of one search result row. Each bind builds a new
 * MultiTypeAdapter over model.list and a new horizontal LinearLayoutManager. It then registers one
 * SearchUser binder that carries the keyword and attaches the adapter to the list.
 */
package com.lorrenia.quasato.search.holder

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.SearchUser
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.search.adapter.SearchUserItemBinder
import com.lorrenia.quasato.search.model.UserListHolder

class PeopleListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val peopleList by lazy {
        itemView.findViewById<TypeRecyclerView>(R.id.recycler_view)
    }

    fun bind(model: UserListHolder, mKeyword :String?) {
        val mValues = model.list
        val mDataList = MultiTypeAdapter(mValues)
        peopleList.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        // More than one user uses a different item binder than a single user
        if (mValues.size > 1) {
            mDataList.register(SearchUser::class.java, SearchUserItemBinder.SearchArtistVBinder(mKeyword))
        } else {
            mDataList.register(SearchUser::class.java, SearchUserItemBinder.SearchArtistBinder(mKeyword))
        }
        // The binder is registered before the adapter is attached to the list.
        peopleList.adapter = mDataList
        peopleList.disableRefresh()
        peopleList.refreshAdapter()
    }



}
