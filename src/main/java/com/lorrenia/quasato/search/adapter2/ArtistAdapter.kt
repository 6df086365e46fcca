/*
 * Builds and binds search-result user rows for a component-based list. createHolder inflates the
 * row and installs a click handler, and bindItem stores the UserWrapper as a view tag and lets the
 * holder render it with the search keyword. On click the handler reads the model back from that
 * tag, logs a click event with the user id, keyword, a keyword-plus-session key and the row
 * position, then notifies the listener. The tag is the only link between bind time and click time,
 * so a row must be bound before its click does anything.
 */
package com.lorrenia.quasato.search.adapter2

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.session.AnalyticsSession
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.SearchUser
import com.lorrenia.quasato.search.holder.UserHolder
import com.lorrenia.quasato.search.model.UserWrapper

class ArtistAdapter(val listener: ArtistListener?, val keyword: String?) : Component<RecyclerView.ViewHolder, Any>() {

    interface ArtistListener {
        fun onUserSelected(user: SearchUser)
    }

    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // A null parent throws here because of the non-null assertion.
        return createHolder(parent!!)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder?, model: Any?) {
        // Both casts assume this component only receives UserHolder and UserWrapper; any other
        // type throws ClassCastException.
        bindItem(holder as UserHolder, model as UserWrapper)
    }

    /**
     * 用 [RecyclerView.Adapter.notifyItemChanged] 或者 [RecyclerView.Adapter.notifyItemRangeChanged]时可直接执行此方法
     */
    fun bindItem(holder: UserHolder, model: UserWrapper) {
        // The click listener is created once per holder, so it reads the model from this tag to
        // act on whichever item is currently bound after recycling.
        holder.itemView.setTag(R.id.key_model, model)
        holder.bind(model, keyword)
    }

    fun createHolder(parent: ViewGroup): UserHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_artist_best, parent, false)
        val holder = UserHolder(itemView)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no tag or a null value the click is ignored entirely: no event is logged
                // and the listener is not called.
                getModelFromTag(v, R.id.key_model)?.value?.let {
                    // search_key joins keyword and session id, e.g. "jazz" and "s1" give
                    // "jazz_s1"; a null keyword becomes "null_s1". index is read at click time and
                    // is -1 when the holder has no adapter position.
                    EventLogger.getInstance().trackClick("search_result", "search_item_artist", null,
                            MapUtils.create("user_id", it.id,
                                    "keyword", keyword,
                                    "search_key", "${keyword}_${AnalyticsSession.sessionId}",
                                    "recommend", 0,
                                    "tab", "all",
                                    "index", holder.adapterPosition))
                    listener?.onUserSelected(it)
                }
            }
        })
        return holder
    }

    private fun getModelFromTag(view: View?, key: Int): UserWrapper? {
        // A tag of another type under this key throws ClassCastException.
        return view?.getTag(key)?.let { it as UserWrapper }
    }
}
