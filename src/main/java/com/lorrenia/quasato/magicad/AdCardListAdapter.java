/*
 * Shows one ad per position from the AdvData list given to the constructor. onCreateViewHolder
 * inflates the hot-charts ad layout. onBindViewHolder looks up or builds the SDK ad view for that
 * item, moves it into the row's container, loads its icon and sets the row's spacers. Views live
 * in adViewCache, keyed by AdvData hash code, for as long as the adapter exists, so scrolling back
 * to an ad reuses its view.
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

import java.util.List;

public class AdCardListAdapter extends BaseRecyclerAdapter {
    private List<AdvData> advDataList;

    private static final String TAG = AdCardListAdapter.class.getSimpleName();

    /**
     * Grows by one entry per distinct hash bound and is never cleared here.
     */
    private ArrayMap<Integer, IContract.IAdvView<AdvData, AdvCardConfig>> adViewCache = new ArrayMap<>();

    /**
     * The list is kept by reference, not copied; null is allowed and gives zero items.
     */
    public AdCardListAdapter(List<AdvData> mAdvDatas) {
        this.advDataList = mAdvDatas;
    }

    @Override
    public int getItemCount() {
        return advDataList == null ? 0 : advDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.lorrenia.quasato.R.layout.item_song_detail_hot_charts_ad, parent, false);
        return new AdNoCoverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left as they are.
        if (holder instanceof AdNoCoverViewHolder) {
            // Returns early on a null or empty list; otherwise position must be below the list's
            // current size, or get(position) throws IndexOutOfBoundsException.
            if (advDataList == null || advDataList.size() <= 0) {
                return;
            }
            // Each row shows the ad at its own position
            AdvData data = advDataList.get(position);
            AdNoCoverViewHolder songViewHolder = (AdNoCoverViewHolder) holder;
            // Each position shows its own ad. Its view is cached by hash, so binding one row
            // detaches the view from the row that showed it before.
            IContract.IAdvView<AdvData, AdvCardConfig> adView = adViewCache.get(data.hashCode());
            if (adView != null) {
                // Detaching is needed because a View can have only one parent; a cached view still
                // attached elsewhere would make addView throw IllegalStateException.
                ViewGroup adParent = (ViewGroup) adView.getItemView().getParent();
                if (adParent != null) {
                    adParent.removeAllViews();
                }
            } else {
                // A null result leaves the row's container empty.
                adView = MagicAds.getAdCardView(songViewHolder.llRoot.getContext(), data, songViewHolder.cardConfig, R.layout.magic_ad_song_detail);
            }
            if (adView != null) {
                // Rebinding even a cached view applies this holder's own cardConfig.
                adView.setItemData(data, songViewHolder.cardConfig);
                adView.setItemBackground(0, ResourceUtils.getColor(R.color.white_fa), 1.0F);
                songViewHolder.flContainer.removeAllViews();
                songViewHolder.flContainer.addView(adView.getItemView());
                // Re-read on each bind because the ad view placed here may change; a layout
                // without this id leaves adIcon null and skips the load.
                songViewHolder.adIcon = (ImageView) adView.getItemView().findViewById(R.id.iv_ads_icon_magic_ad_song_detail);
                if (songViewHolder.adIcon != null) {
                    ImageLoader.with(songViewHolder.adIcon.getContext()).load(data.icon).transform(new RoundedCorners(DensityUtils.dpToPx(2.0F))).into(songViewHolder.adIcon);
                }
                songViewHolder.flContainer.setBackgroundResource(R.color.white_fa);

                // Spacers are reset on every successful bind because recycled holders keep earlier
                // layout params. The top spacer collapses to 0 and the bottom one is set to 8 dp
                // in pixels, so the gap appears only below each card. When adView is null they
                // keep their earlier values.
                ViewGroup.LayoutParams topParams = songViewHolder.vTopSpace.getLayoutParams();
                topParams.height=0;
                songViewHolder.vTopSpace.setLayoutParams(topParams);

                ViewGroup.LayoutParams bottomParams = songViewHolder.vBottomSpace.getLayoutParams();
                bottomParams.height=DensityUtils.dpToPx(8.0F);
                songViewHolder.vBottomSpace.setLayoutParams(bottomParams);

                // Cached only after a successful bind; equal hash codes share one entry.
                adViewCache.put(data.hashCode(), adView);
            } else {
                songViewHolder.flContainer.removeAllViews();
            }
        }
    }
}
