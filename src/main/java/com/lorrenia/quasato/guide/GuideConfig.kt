/*
 * Supplies guide images and captions as two lists in the same order, so index i of each list
 * belongs to one page.
 */
package com.lorrenia.quasato.guide

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

class GuideConfig {

    companion object {

        fun getImages(): ArrayList<Int> {
            val imgList = ArrayList<Int>()
            imgList.add(R.drawable.guide_page_one)
            imgList.add(R.drawable.guide_page_two)
            imgList.add(R.drawable.guide_page_repost)
            return imgList
        }

        fun getDescriptions(): ArrayList<String> {
            val descs = ArrayList<String>()
            // Only the first caption has the app name formatted into it.
            descs.add(ResourceUtils.getStringFormatted(R.string.guide_page_one, ResourceUtils.getString(R.string.app_name)))
            descs.add(ResourceUtils.getString(R.string.guide_page_two))
            descs.add(ResourceUtils.getString(R.string.guide_page_repost))
            return descs
        }

        /**
         * Rebuilds the caption list on every call just to count it, so the page count follows the
         * captions, not the images.
         */
        fun getCount(): Int {
            return getDescriptions().size
        }
    }
}
