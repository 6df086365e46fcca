/*
 * Holds the views of one RecyclerView row, each resolved by its id from itemView through a
 * bindView delegate, so an adapter can fill the avatar, user name, hashtag description, cover
 * image and text fields. tvDesc is a HashTagView instead of a plain TextView. tvJoinedNum and
 * tvJoin are separate fields, each tied to its own id.
 */
package com.lorrenia.quasato.view.viewHolder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.hashtag.HashTagView
import com.lorrenia.quasato.user.view.UserNameView

class CollabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val avAvatar: AvatarView by bindView(R.id.av_avatar_item_song_detail_collab_new)
    val unvUserInfo: UserNameView by bindView(R.id.unv_userinfo_item_song_detail_collab_new)
    val tvDesc: HashTagView by bindView(R.id.tv_desc_item_song_detail_collab_new)
    val ivCover: ImageView by bindView(R.id.iv_cover_recording_item_song_detail_collab_new)
    val tvSongName: TextView by bindView(R.id.tv_songname_item_song_detail_collab_new)
    val tvPlayAndLike: TextView by bindView(R.id.tv_playandlike_item_song_detail_collab_new)
    val tvJoinedNum: TextView by bindView(R.id.tv_joined_num_item_song_detail_collab_new)
    val tvJoin: TextView by bindView(R.id.tv_join_item_song_detail_collab_new)
}
