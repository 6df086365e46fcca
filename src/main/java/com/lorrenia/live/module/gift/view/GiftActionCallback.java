/*
 * Single-method callback, with no arguments or result, for reporting that an action happened.
 */
package com.lorrenia.live.module.gift.view;

interface GiftActionCallback {
    void onAction();
}
