package com.prirara.module.ads.keep;

import android.view.View;

/**
 * The views the ad core hands out.
 */
public interface IContract {

    /**
     * One ad card: its root view, filled from the ad data D with the card config C.
     */
    interface IAdvView<D, C> {
        View getItemView();

        void setItemData(D data, C config);

        /** Background colour, pressed colour and corner radius in dp. */
        void setItemBackground(int color, int pressedColor, float cornerRadius);
    }
}
