package com.lorrenia.common.view.kit

import android.support.v4.app.FragmentManager
import com.lorrenia.common.view.tabs.TabPagerAdapter

/**
 * A pager of fragments added one by one with [addFragment]; see [TabPagerAdapter].
 */
class ExFragmentPagerAdapter(fragmentManager: FragmentManager) : TabPagerAdapter(fragmentManager)
