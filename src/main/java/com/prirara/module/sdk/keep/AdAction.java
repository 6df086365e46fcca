package com.prirara.module.sdk.keep;

/**
 * An event the ad core posts about an ad position (mid): 10906 when its ad was seen, 10907 when it
 * was clicked.
 */
public class AdAction {
    private final int action;
    private final int mid;

    public AdAction(int action, int mid) {
        this.action = action;
        this.mid = mid;
    }

    public int getAction() {
        return action;
    }

    public int getMid() {
        return mid;
    }
}
