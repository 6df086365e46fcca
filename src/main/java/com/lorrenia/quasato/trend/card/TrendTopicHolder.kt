/*
 * A TrendItemViewHolder subtype that adds nothing and passes hide and inTopic straight through.
 */
package com.lorrenia.quasato.trend.card

import android.view.View

class TrendTopicHolder(itemView: View, hide: Boolean, inTopic: Boolean) : TrendItemViewHolder(itemView, hide, inTopic) {


}
