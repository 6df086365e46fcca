/*
 * Binds each gift of the gift panel into a grid cell. The base adapter inflates a cell per
 * position and passes the cell's holder to bindItemView. That method sets every view of the cell
 * from the gift model and the adapter's voting flag. Because every view is set on each bind, a
 * reused cell keeps nothing from the gift it showed before.
 */
package com.lorrenia.live.module.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;
import com.lorrenia.live.animation.ImageLoader;
import com.lorrenia.live.model.GiftInfoModel;

import java.util.List;

/**
 * Grid cell for one gift of the gift panel: icon, name, price in gold, the owned count of a free
 * gift, and the star (or, while voting, vote) label. The selection marker starts hidden.
 */
public class GiftPageAdapter extends BaseItemAdapter<GiftInfoModel> {
    /**
     * Chooses between the vote label and the star label. setVoting only stores the flag, so cells
     * already bound keep their old label until they are bound again.
     */
    private boolean voting = false;

    public GiftPageAdapter(Context context, List<GiftInfoModel> data) {
        super(context, data);
    }

    public void setVoting(boolean voting) {
        this.voting = voting;
    }

    @Override
    protected View createItemView(LayoutInflater inflater, int position, ViewGroup parent) {
        return inflater.inflate(R.layout.room_gift_item, null);
    }

    @Override
    public void bindItemView(View view, GiftInfoModel model, ViewHolder holder) {
        // The base binding runs first, and this method then sets each view of the cell.
        super.bindItemView(view, model, holder);
        ImageView icon = holder.findView(R.id.img_gift_icon);
        TextView name = holder.findView(R.id.txt_gift_name);
        TextView gold = holder.findView(R.id.gift_gold);
        TextView balance = holder.findView(R.id.gift_balance);
        TextView star = holder.findView(R.id.txt_star);
        View selected = holder.findView(R.id.gift_selected);

        name.setText(model.name);
        gold.setText(String.valueOf(model.gold));
        // Only free gifts carry an owned count.
        if (model.gift_num > 0) {
            balance.setVisibility(View.VISIBLE);
            balance.setText(getContext().getString(R.string.stgift_own_free_gift, model.gift_num));
        } else {
            balance.setVisibility(View.GONE);
        }
        if (voting) {
            // Only a count above 1 takes the plural, so a starlight of 0 or 1 reads "vote" and 5
            // reads "votes"; the star branch below follows the same rule.
            star.setText(model.starlight > 1 ? "votes" : "vote");
        } else {
            star.setText(ResourceUtils.getString(model.starlight > 1 ? R.string.stgift_stars : R.string.stgift_star));
        }
        // The marker is hidden on every bind, so a reused cell never carries over a selection.
        selected.setVisibility(View.GONE);
        // A transparent placeholder leaves the icon spot empty until the image arrives.
        ImageLoader.loadImageWithPlaceholder(icon, model.icon, android.R.color.transparent);
    }
}
