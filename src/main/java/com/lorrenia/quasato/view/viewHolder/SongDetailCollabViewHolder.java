/*
 * Caches the avatar, user name, join label and sing view of one collaboration row; its @Deprecated
 * mark makes the compiler warn wherever it is used.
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

@Deprecated
public class SongDetailCollabViewHolder extends RecyclerView.ViewHolder {

    /**
     * Uses the same avatar id constant as the new-recording row holder.
     */
    @BindView(R.id.item_new_recording_head_iv)
    public AvatarView itemNewRecordingHeadIv;

    @BindView(R.id.name)
    public UserNameView name;

    @BindView(R.id.join)
    public TextView join;

    @BindView(R.id.sing)
    public View sing;

    protected SongDetailCollabViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
