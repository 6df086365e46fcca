package com.prirara.module.ads.keep;

import android.content.Context;

import com.mobimagic.adv.help.entity.AdvData;

/**
 * The ad core's entry point. The ad networks are plain stand-ins that load no ad, so there is
 * never an ad to draw: getAdCardView answers null, which every caller takes as "show no card".
 */
public class MagicAds {

    private MagicAds() {
    }

    public static IContract.IAdvView<AdvData, AdvCardConfig> getAdCardView(Context context, AdvData data, AdvCardConfig config, int layoutId) {
        return null;
    }
}
