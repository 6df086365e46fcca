/*
 * Caches the avatar, author name and time label of one recent-recording row, each found once by id
 * so rebinding only updates their content.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.view.UserNameView;

public class SongDetailNewRecordingViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_new_recording_head_iv)
    public AvatarView itemNewRecordingHeadIv;

    @BindView(R.id.item_new_recording_author_tv)
    public UserNameView itemNewRecordingAuthorTv;

    @BindView(R.id.item_new_recording_time_tv)
    public TextView itemNewRecordingTimeTv;

    /**
     * Public constructor, so adapters in any package can create it; all three ids must exist in
     * itemView.
     */
    public SongDetailNewRecordingViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
