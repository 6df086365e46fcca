/*
 * Caches the cover image, song and singer names, counters, uploader label and sing button of one
 * row, so the adapter sets text and images without looking views up again for each bound position.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;

/**
 * @Desc 我的歌曲列表的ViewHolder
 */
public class MySongViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_song_img)
    public ImageView songBgImg;

    @BindView(R.id.item_song_name)
    public TextView songName;

    @BindView(R.id.item_singer_name)
    public TextView singerName;

    @BindView(R.id.record_amount_textview)
    public TextView singCountView;

    @BindView(R.id.uploader_textview)
    public TextView uploaderView;

    @BindView(R.id.item_gold_count)
    public TextView singGoldCount;

    @BindView(R.id.item_song_btn)
    public TextView singBtn;

    /**
     * Protected, so only subclasses or classes in this package can create it; all seven ids must
     * be present in itemView.
     */
    protected MySongViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
