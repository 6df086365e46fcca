/*
 * Shows a UserRankRecordsBean as the rank header card in a Component list. createViewHolder
 * inflates the header layout, and bindViewHolder passes the model on to UserRankHeaderView.
 */
package com.lorrenia.quasato.profile.rank

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.profile.bean.UserRankRecordsBean

class UserRankHeaderAdapter :
    com.quavarex.lego.Component<UserRankHeaderAdapter.UserRankHeaderViewHolder, UserRankRecordsBean>() {
    // the rank number animates only on the first bind
    private var firstBind = true

    override fun createViewHolder(group: ViewGroup): UserRankHeaderViewHolder {
        val view =
            LayoutInflater.from(group.context).inflate(R.layout.item_user_rank_header, group, false)
        return UserRankHeaderViewHolder(view)
    }

    override fun bindViewHolder(vh: UserRankHeaderViewHolder, model: UserRankRecordsBean) {
        // Only the first bind through this adapter instance passes true, so every later bind sets
        // the number without animation.
        vh.headerView.bind(model, firstBind)
        if (firstBind) {
            firstBind = false
        }
    }

    class UserRankHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Looked up with findViewById on every access rather than stored.
         */
        val headerView: UserRankHeaderView
            get() = itemView.findViewById(R.id.header_view)
    }
}
