/*
 * Caches the views of one song row and sets the look of the song name in the constructor. Every
 * row created through this holder gets the same size, bold typeface and colour on that name view,
 * applied after inflation.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;

public class SingCommonSongListViewHolder extends RecyclerView.ViewHolder {


    @BindView(R.id.item_sing_main_layout)
    public View singView;

    @BindView(R.id.item_sing_head_imageview)
    public ImageView headImageView;

    @BindView(R.id.name_textview)
    public MultiTagTextView nameTextView;

    @BindView(R.id.detail_textview)
    public TextView detailTextView;

    @BindView(R.id.author_textview)
    public TextView authorTextView;

    @BindView(R.id.uploader_textview)
    public TextView uploaderTextView;

    @BindView(R.id.sing_textview)
    public TextView singTextView;


    public SingCommonSongListViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // These calls must follow bind: before it, nameTextView is still null and they would
        // throw.
        nameTextView.setTextSize(14.0F);
        nameTextView.setTypeFace(Typeface.DEFAULT_BOLD);
        // The colour is read through ResourceUtils from a resource id rather than written in as a
        // literal value.
        nameTextView.setTextColor(ResourceUtils.getColor(R.color.sing_item_black_color));
    }
}
