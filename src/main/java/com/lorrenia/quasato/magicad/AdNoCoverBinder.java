/*
 * Binds ad rows by adjusting only the row's look. It inflates the same hot-charts ad layout as the
 * other ad binders into an AdNoCoverViewHolder, hides both spacer views and paints the row
 * background. The container is not touched here.
 */
package com.lorrenia.quasato.magicad;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobimagic.adv.help.entity.AdvData;
import com.lorrenia.framework.utils.ResourceUtils;

public class AdNoCoverBinder extends com.quavarex.lego.Component {

    private static final String TAG = AdNoCoverBinder.class.getSimpleName();

    /**
     * Item model; the binder reads advData but never viewType.
     */
    public static class AdNoCoverModel {
        public int viewType;
        public AdvData advData;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        return inflateHolder(viewGroup);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object o) {
        // Unchecked casts: the holder must come from createViewHolder and o must be an
        // AdNoCoverModel.
        bindAdItem((AdNoCoverViewHolder) viewHolder, (AdNoCoverModel) o);
    }

    public AdNoCoverViewHolder inflateHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(com.lorrenia.quasato.R.layout.item_song_detail_hot_charts_ad, parent, false);
        return new AdNoCoverViewHolder(itemView);
    }

    public void bindAdItem(AdNoCoverViewHolder holder, AdNoCoverModel model) {
        AdvData data = model.advData;
        // GONE rather than INVISIBLE, so the spacers take up no room in the layout.
        holder.vTopSpace.setVisibility(View.GONE);
        holder.vBottomSpace.setVisibility(View.GONE);

        holder.itemView.setBackgroundColor(ResourceUtils.getColor(R.color.white_fa));
    }
}
