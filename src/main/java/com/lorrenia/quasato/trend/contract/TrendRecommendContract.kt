package com.lorrenia.quasato.trend.contract

import android.content.Context

/**
 * 推荐用户卡片: what the recommended-user cards report to their host.
 */
interface TrendRecommendContract {

    interface Interaction {
        /** A user of a card was tapped: open the user's page. */
        fun onOpenPage(ctx: Context, userId: String?)

        /** The card at adapterPosition was removed by the user. */
        fun onItemAction(adapterPosition: Int, userId: String?)
    }
}
