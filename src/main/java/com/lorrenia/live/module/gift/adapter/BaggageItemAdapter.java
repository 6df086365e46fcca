/*
 * Binds one backpack gift cell from a GiftInfoModel: it inflates the cell layout, then fills in
 * the count-down, the owned count, either a duration in days or a starlight bonus, and the icon.
 * BaggagePagerAdapter creates one instance for each page, holding up to eight gifts.
 */
package com.lorrenia.live.module.gift.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;
import com.lorrenia.live.animation.ImageLoader;
import com.lorrenia.live.animation.TimeFormatter;
import com.lorrenia.live.model.GiftInfoModel;

import java.util.List;

public class BaggageItemAdapter extends BaseItemAdapter<GiftInfoModel>{

    /**
     * Notifies right after construction; the base override of notifyDataSetChanged also sets its
     * autoNotify flag back to true.
     */
    BaggageItemAdapter(Context context, List<GiftInfoModel> data) {
        super(context, data);
        notifyDataSetChanged();
    }

    @Override
    protected View createItemView(LayoutInflater inflater, int position, ViewGroup parent) {
        // Inflating with a null parent means the layout_* attributes on the layout's root are not
        // applied to the returned cell.
        return inflater.inflate(R.layout.room_baggage_item, null);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void bindItemView(View view, GiftInfoModel model, ViewHolder holder) {
        super.bindItemView(view, model, holder);
        TextView countDownTime = holder.findView(R.id.stgift_count_down_tv);
        TextView ownNum = holder.findView(R.id.stgift_own_nub_tv);
        ImageView gift = holder.findView(R.id.img_gift_icon);
        TextView useTime = holder.findView(R.id.stgift_use_time_tv);
        TextView starTv = holder.findView(R.id.txt_star);

        // remaining_time is treated as seconds and compared in milliseconds with 30 days
        // (2,592,000,000 ms); the 1000L keeps the product in long. For example, 2,592,001 s hides
        // the count-down and 86,400 s shows it.
        if (model.remaining_time * 1000L > 30 * 24 * 3600 * 1000L) {
            countDownTime.setVisibility(View.GONE);
        } else {
            countDownTime.setVisibility(View.VISIBLE);
            countDownTime.setText(TimeFormatter.formatRemainingTime(model.remaining_time));
        }

        ownNum.setText(getContext().getString(R.string.stgift_own_free_gift, model.gift_num));
        // Backpack items hide the use-time text and show value_time / 24 with integer division, so
        // 72 gives "3d" and 23 gives "0d".
        if (model.isBackPack()) {
            useTime.setVisibility(View.GONE);
            if (null != model.getPropsFormat()) {
                starTv.setText(String.format("%dd", model.getPropsFormat().getValue_time() / 24));
            }
        } else {
            // Other items show "+starlight", and the plural label is used only when starlight is
            // above 1.
            useTime.setVisibility(View.VISIBLE);
            useTime.setText(String.format("+%d", model.starlight));
            if (model.starlight > 1) {
                starTv.setText(String.format("%s", ResourceUtils.getString(R.string.stgift_stars)));
            } else {
                starTv.setText(String.format("%s", ResourceUtils.getString(R.string.stgift_star)));
            }
        }
        // The transparent placeholder leaves the cell blank until the icon loads.
        ImageLoader.loadImageWithPlaceholder(gift, model.icon, android.R.color.transparent);

    }

}
