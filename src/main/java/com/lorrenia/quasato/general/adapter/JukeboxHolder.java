/*
 * Row holder whose constructor binds its avatar, name, sing layout, count, uploader and
 * follower-count views from the item view through ButterKnife, and which reports itself to logging
 * as the jukebox page with source my_songs.
 */
package com.lorrenia.quasato.general.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.quasato.general.R;

public class JukeboxHolder extends RecyclerView.ViewHolder implements LogParams {

    @BindView(R.id.head_imgv)
    public ImageView headImageView;

    @BindView(R.id.name_txt)
    public TextView nameTextView;

    @BindView(R.id.sing_lyt)
    public View singLyt;
    @BindView(R.id.count_txt)
    public TextView countView;
    @BindView(R.id.uploader_txt)
    public TextView uploaderView;

    @BindView(R.id.follower_num_textview)
    public TextView followerNumTextView;


    protected JukeboxHolder(View itemView) {
        super(itemView);
        // The annotated fields stay null until this call fills them from the ids in the row
        // layout.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public String getPage() {
        return "jukebox";
    }

    @Override
    public String getSource() {
        return "my_songs";
    }
}
