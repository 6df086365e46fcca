/*
 * Caches the avatar, name and tag views of one artist row, found once by id so an adapter can
 * refill them each time the row is rebound.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;

public class ArtistViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_head_iv)
    public CircleImageView head;

    @BindView(R.id.item_name_tv)
    public TextView name;

    @BindView(R.id.item_tag_tv)
    public TextView tag;

    public ArtistViewHolder(View view) {
        super(view);
        // A layout that lacks any of the three ids fails here.
        ButterKnife.bind(this, view);
    }
}
