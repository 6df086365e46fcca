/*
 * Caches a round avatar and a name label for one recommended-artist row, so an adapter does not
 * search the view tree each time it binds.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;

public class ArtistRecommendViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.head)
    public CircleImageView headIv;

    @BindView(R.id.tv_name)
    public TextView nameTv;

    public ArtistRecommendViewHolder(View itemView) {
        super(itemView);
        // Both ids must exist in itemView's layout, or ButterKnife throws here.
        ButterKnife.bind(this, itemView);
    }
}
