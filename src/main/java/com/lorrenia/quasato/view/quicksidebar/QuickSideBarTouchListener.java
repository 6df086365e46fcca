package com.lorrenia.quasato.view.quicksidebar;

/**
 * Told which letter of the side bar the finger is on, and when the touch starts and ends.
 */
public interface QuickSideBarTouchListener {

    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
