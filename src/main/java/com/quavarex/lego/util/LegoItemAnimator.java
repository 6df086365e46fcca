package com.quavarex.lego.util;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator for lego lists: adds, removes and moves animate as usual, but a row rebound after
 * a diff is changed in place without the cross-fade, so it does not flicker.
 */
public class LegoItemAnimator extends DefaultItemAnimator {

    public LegoItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
