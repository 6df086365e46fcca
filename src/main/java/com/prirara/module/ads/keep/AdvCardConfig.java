package com.prirara.module.ads.keep;

/**
 * How an ad card reacts to taps: whether its image and its button open the ad (1) or not (0),
 * and whether a tap anywhere on a Facebook or Google card counts as a click (1) or only on its
 * button (0).
 */
public class AdvCardConfig {
    public int imageClickable = 1;
    public int fbBtnClickable = 1;
    public int fbClick = 1;
    public int gpClick = 1;
}
