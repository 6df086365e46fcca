package com.lorrenia.common.guide

/**
 * The priorities of the guides of each module (by module id): a lower priority shows first.
 */
class GuideConfig private constructor() {

    class GuideInfo(val guideId: Int, val priority: Int)

    class GuideItem(val guideInfoList: List<GuideInfo>?)

    private val guideMap = HashMap<Int, GuideItem>()

    fun getGuideMap(): Map<Int, GuideItem> = guideMap

    companion object {
        private val instance = GuideConfig()

        @JvmStatic
        fun getInstance(): GuideConfig = instance
    }
}
