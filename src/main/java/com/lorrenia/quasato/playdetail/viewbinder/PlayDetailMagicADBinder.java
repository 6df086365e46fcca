/*
 * Shows an ad card in a play-detail list row and caches each ad view by the ad data's hashCode, so
 * the same ad reuses its view instead of building a new one. bindAd looks up the cached view and
 * detaches it from whatever container holds it, or asks MagicAds for a new card. It then fills in
 * the button text and data, sets the background and moves the view into the holder's frame
 * container. The binder owns the map, and two AdvData objects with equal hash codes share one
 * view.
 */
package com.lorrenia.quasato.playdetail.viewbinder;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.mobimagic.adv.help.entity.AdvData;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;

public class PlayDetailMagicADBinder extends ItemBinder {

  private static final String      TAG     = PlayDetailMagicADBinder.class.getSimpleName();

  // ad views cached by the hash of their ad data
  private ArrayMap<Integer, IContract.IAdvView<AdvData, AdvCardConfig>> adViews = new ArrayMap<>();

  protected PlayDetailMagicADViewHolder createViewHolder(
      LayoutInflater inflater, ViewGroup parent) {

    View root = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_magic_ad_playdetail, parent, false);

    PlayDetailMagicADViewHolder vh = new PlayDetailMagicADViewHolder(root);
    LogUtils2.debug("viewholder", "PlayDetailMagicADViewHolder");
    return vh;
  }

  @Override protected void bind(RecyclerView.ViewHolder holder, Object data) {
    bindAd((PlayDetailMagicADViewHolder) holder, (AdvData) data);
  }


  protected void bindAd(PlayDetailMagicADViewHolder holder, AdvData advData) {
    LogUtils2.debug("viewholder22222", "onBindViewHolder!!!");
    IContract.IAdvView<AdvData, AdvCardConfig> adView = adViews.get(advData.hashCode());
    if (adView != null) {
      // A view can have only one parent, so the cached view must leave its old container before
      // addView below, or Android throws IllegalStateException. removeAllViews empties that whole
      // container.
      ViewGroup viewGroup = (ViewGroup) adView.getItemView().getParent();
      if (viewGroup != null) {
        viewGroup.removeAllViews();
      }
    } else {
      adView = MagicAds.getAdCardView(holder.llRoot.getContext(), advData, holder.adConfig,
          R.layout.magic_ad_normal);
    }
    // If no view was obtained, the row keeps its old content and nothing is cached.
    if (adView != null) {

      // The button text view is looked up inside the ad view, not the row layout, and is
      // reassigned on every bind.
      holder.btnDesc = (TextView) adView.getItemView().findViewById(R.id.tv_btn_desc_magic_ad_normal);
      if (holder.btnDesc != null) {
        holder.btnDesc.setText(advData.btnDesc);
      }

      adView.setItemData(advData, holder.adConfig);
      adView.setItemBackground(0, ResourceUtils.getColor(R.color.white_fa), 1.0f);
      holder.flContainer.removeAllViews();
      holder.flContainer.addView(adView.getItemView());
      // For a cached view this rewrites the same key with the same view.
      adViews.put(advData.hashCode(), adView);
    }
  }

  static class PlayDetailMagicADViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ll_root) LinearLayout llRoot;
    @BindView(R.id.fl_container) FrameLayout flContainer;
    TextView btnDesc;
    AdvCardConfig adConfig;

    public PlayDetailMagicADViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
      // Each holder has its own config, which is passed to both getAdCardView and setItemData.
      adConfig = new AdvCardConfig();
    }

  }
}
