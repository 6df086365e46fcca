/*
 * Stand-in for the Mobimagic native-ad SDK (com.mobimagic.adv): one loaded ad. The ad service stand-in
 * loads no ad, so no AdvData is ever made; the class is here for the code that passes ads around.
 */
package com.mobimagic.adv.help.entity;

public class AdvData {
    /** The position in a feed the ad is meant for, counted from 1. */
    public int pid;
    /** The advertiser's icon URL. */
    public String icon;
    /** The text of the ad's call-to-action button. */
    public String btnDesc;
}
