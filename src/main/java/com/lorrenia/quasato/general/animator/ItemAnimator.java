package com.lorrenia.quasato.general.animator;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The item animator of the play list: rows are added and removed with the default fade, and a row
 * whose content changes is redrawn in place instead of cross-fading.
 */
public class ItemAnimator extends DefaultItemAnimator {

    public ItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
