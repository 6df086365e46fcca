package com.lorrenia.common.source

/**
 * Posted when the banners shown should be loaded again (e.g. after a gift was sent).
 */
class BannerRefreshEvent
