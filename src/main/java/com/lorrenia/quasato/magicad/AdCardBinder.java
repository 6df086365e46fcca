/*
 * Binds list items that each carry one ad into rows of the hot-charts ad layout. createViewHolder
 * inflates the row and bindViewHolder casts its arguments and hands them to bindAdCard. Ad views
 * are cached in viewCache by AdvData hash code, so binding the same data again reuses its view
 * after pulling it out of whatever container held it. The SDK only builds a view on a cache miss.
 */
package com.lorrenia.quasato.magicad;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.mobimagic.adv.help.entity.AdvData;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.message.content.base.BaseMessageContent;

public class AdCardBinder extends com.quavarex.lego.Component {


    /**
     * Item model for this binder, wrapping one AdvData.
     */
    public static class AdCardModel {
        /**
         * Assigned once per model at construction from BaseMessageContent's shared ID provider, so
         * it depends on the order models are created.
         */
        public int sequenceId = BaseMessageContent.Companion.getID_PROVIDER().get();
        public AdvData advData;

        public AdCardModel(AdvData data) {
            this.advData = data;
        }
    }

    public static final String TAG = AdCardBinder.class.getSimpleName();

    // Ad views cached by the hash of their ad data so they can be reused on rebind
    private ArrayMap<Integer, IContract.IAdvView<AdvData, AdvCardConfig>> viewCache = new ArrayMap<>();

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        return inflateHolder(viewGroup);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object o) {
        // Unchecked casts: the holder must come from createViewHolder and o must be an
        // AdCardModel, or a ClassCastException is thrown.
        bindAdCard((AdNoCoverViewHolder) viewHolder, (AdCardModel) o);
    }

    public AdNoCoverViewHolder inflateHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(com.lorrenia.quasato.R.layout.item_song_detail_hot_charts_ad, parent, false);
        return new AdNoCoverViewHolder(itemView);
    }

    /**
     * Looks up the cached view by data.hashCode(), else asks MagicAds for a new one, then binds it
     * into holder.flContainer and caches it.
     */
    public void bindAdCard(AdNoCoverViewHolder holder, AdCardModel model) {
        AdvData data = model.advData;
        IContract.IAdvView<AdvData, AdvCardConfig> adView = viewCache.get(data.hashCode());
        if (adView != null) {
            // A View can have only one parent, so a cached view still sitting in another holder's
            // container must be detached before addView below, which would otherwise throw
            // IllegalStateException.
            ViewGroup adParent = (ViewGroup) adView.getItemView().getParent();
            if (adParent != null) {
                adParent.removeAllViews();
            }
        } else {
            // May return null. In that case the holder's container is cleared.
            adView = MagicAds.getAdCardView(holder.llRoot.getContext(), data, holder.cardConfig, R.layout.magic_ad_song_detail);
        }
        if (adView != null) {
            // Data is set again even on a cache hit, so the view uses this holder's cardConfig.
            adView.setItemData(data, holder.cardConfig);
            adView.setItemBackground(0, ResourceUtils.getColor(R.color.white_fa), 1.0F);
            // Clears the ad this recycled holder showed before.
            holder.flContainer.removeAllViews();
            holder.flContainer.addView(adView.getItemView());
            // Looked up on every bind because the ad view in the container may differ from last
            // time; if the layout lacks this id, adIcon is null and no icon is loaded.
            holder.adIcon = (ImageView) adView.getItemView().findViewById(R.id.iv_ads_icon_magic_ad_song_detail);
            if (holder.adIcon != null) {
                // Glide RoundedCorners takes pixels, so 2 dp is converted for the current screen
                // density.
                ImageLoader.with(holder.adIcon.getContext()).load(data.icon).transform(new RoundedCorners(DensityUtils.dpToPx(2.0F))).into(holder.adIcon);
            }
            holder.flContainer.setBackgroundResource(R.color.white_fa);
            // Only views that were bound are cached. Two AdvData with equal hash codes share one
            // entry and so one view.
            viewCache.put(data.hashCode(), adView);
        } else {
            holder.flContainer.removeAllViews();
        }
    }
}
