/*
 * Holds one row's label and card views, found by id, plus the bound LanguageItem so the selection
 * listener can read it from the holder.
 */
package com.lorrenia.quasato.general.language

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.quasato.general.R

class LanguageItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * A missing id leaves the field null, which the adapter's null-safe calls tolerate.
     */
    val nameView: TextView? = itemView.findViewById(R.id.select_language_item_tv) as TextView?
    val cardRoot: RelativeLayout? = itemView.findViewById(R.id.card_root) as RelativeLayout?
    var item: LanguageItem? = null
}
