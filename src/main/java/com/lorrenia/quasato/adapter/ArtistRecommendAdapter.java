/*
 * Shows recommended artists as rows with an avatar and a name. Tapping a row records where the
 * navigation came from and then opens that artist's page. When the context is a TrackedActivity,
 * its isActivityValid() result decides whether the avatar loads; with any other context the avatar
 * always loads. Items come from BaseListAdapter's getItems().
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.recorderinterfacelib.RecorderServiceManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.recommend.RecommendArtist;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.view.viewHolder.ArtistRecommendViewHolder;

public class ArtistRecommendAdapter extends BaseListAdapter<RecommendArtist> {

    public ArtistRecommendAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_recommend, parent, false);
        return new ArtistRecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArtistRecommendViewHolder viewHolder = (ArtistRecommendViewHolder) holder;
        final RecommendArtist item = getItems().get(position);
        if (context instanceof TrackedActivity) {
            TrackedActivity baseActivity = (TrackedActivity) context;
            if (!baseActivity.isActivityValid()) {
                loadAvatar(item, viewHolder.headIv);
            }
        } else {
            loadAvatar(item, viewHolder.headIv);
        }
        viewHolder.nameTv.setText(item.name);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page-source values are set first, so they are already in place when the
                // singer page opens; -1 is passed as the position.
                RecorderServiceManager.initPageSource("library:artist_detail", "library:artist_search_history", -1);
                ActivityJumpUtil.openSingerPage(context, item.name, item.id, 0);
            }
        });
    }

    /**
     * Draws a circular avatar from the artist's profileImage, using the placeholder drawable both
     * while loading and on error. When the item or the context is null it returns without touching
     * the view, so the row keeps whatever image it last had.
     */
    private void loadAvatar(RecommendArtist item, ImageView imageView) {
        if (item == null || context == null) return;

        ImageLoader.with(context)
                .load(item.profileImage)
                .circleCrop()
                .error(R.drawable.singer_place_holder)
                .placeholder(R.drawable.singer_place_holder)
                .into(imageView);
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }
}
