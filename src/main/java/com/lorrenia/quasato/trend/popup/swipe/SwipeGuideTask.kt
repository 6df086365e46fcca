/*
 * When the trend swipe guide has never been shown, it reports to GuideStateManager that a guide is
 * showing and posts a SwipeGuideEvent on the EventBus for other code to react to.
 */
package com.lorrenia.quasato.trend.popup.swipe

import android.content.Context
import com.lorrenia.common.guide.BaseGuide
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.sing.guide.GuideStateManager

class SwipeGuideTask(level: Int) : BaseGuide(level) {


    override fun canShow(): Boolean {
        return !AppPreferences.trendSwipeGuideShowed
    }

    override fun onContextChanged(context: Context) {
        super.onContextChanged(context)
        GuideStateManager.getInstance().onGuideShow()
        EventBus.getInstance().post(SwipeGuideEvent())
    }

}
