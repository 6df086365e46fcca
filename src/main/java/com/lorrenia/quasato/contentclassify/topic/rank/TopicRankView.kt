package com.lorrenia.quasato.contentclassify.topic.rank

import com.lorrenia.quasato.general.page.PageView

/**
 * The topic ranking list, as its presenter sees it.
 */
interface TopicRankView : PageView
