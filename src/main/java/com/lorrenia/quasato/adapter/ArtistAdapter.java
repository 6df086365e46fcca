/*
 * Shows a list of artists in a RecyclerView, each row with an optional index tag, the artist name
 * and a circular avatar. The items come from BaseListAdapter through getItems(), and each bound
 * row opens that artist's page when tapped. Each artist's showTag flag decides whether its row
 * shows a heading, either a letter or a hot-artist icon.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.ArtistListResponse;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.view.viewHolder.ArtistViewHolder;

public class ArtistAdapter extends BaseListAdapter<ArtistListResponse.Artist> {

    public ArtistAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_list, parent, false);
        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ArtistListResponse.Artist artist = getItems().get(position);
        ArtistViewHolder viewHolder = (ArtistViewHolder) holder;
        // Hidden tags use INVISIBLE rather than GONE, so the tag keeps its space in the layout
        // whether it is shown or not.
        if (artist.showTag) {
            viewHolder.tag.setVisibility(View.VISIBLE);
            // The first letter "!" marks the hot group, whose tag shows an icon with no text
            // instead of a letter. Both branches set the text and the drawable, because a recycled
            // view may still hold the other branch's values.
            if ("!".equals(artist.getFirstLetter())) {
                viewHolder.tag.setText("");
                viewHolder.tag.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.icon_artist_hot_label), null, null, null);
            } else {
                viewHolder.tag.setText(artist.getFirstLetter());
                viewHolder.tag.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            viewHolder.tag.setVisibility(View.INVISIBLE);
        }
        viewHolder.name.setText(artist.name);
        ImageLoader.with(context).load(artist.profile_image).circleCrop().placeholder(R.drawable.singer_place_holder).error(R.drawable.singer_place_holder).into(viewHolder.head);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityJumpUtil.openSingerPage(context, artist.name, artist.id, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }
}
