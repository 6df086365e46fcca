package com.lorrenia.quasato.connect;

/**
 * A tap on a row of a list, by its position.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
