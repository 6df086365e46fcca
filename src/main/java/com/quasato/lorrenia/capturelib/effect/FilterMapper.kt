/*
 * Maps a filter display name to its drawable icon and to a numeric filter id by comparing the name
 * with nineteen string resources. The two methods hold the same names in the same order, so an
 * added or renamed filter needs an entry in both. A name that matches no resource falls back to
 * the none filter for both icon and id.
 */
package com.quasato.lorrenia.capturelib.effect

import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.ResourceUtils

object FilterMapper {

    /**
     * JvmStatic lets Java callers use FilterMapper.getFilterIcon without going through INSTANCE.
     */
    @JvmStatic
    fun getFilterIcon(name: String): Int {
        // Each getString call is made in order until one equals name, so the earliest equal string
        // decides the icon.
        when (name) {
            ResourceUtils.getString(R.string.capturelib_filter_none) -> return R.drawable.capturelib_icon_filter_none
            ResourceUtils.getString(R.string.capturelib_filter_maiden) -> return R.drawable.capturelib_icon_filter_maiden
            ResourceUtils.getString(R.string.capturelib_filter_mori) -> return R.drawable.capturelib_icon_filter_mori
            ResourceUtils.getString(R.string.capturelib_filter_silver) -> return R.drawable.capturelib_icon_filter_silver
            ResourceUtils.getString(R.string.capturelib_filter_snow) -> return R.drawable.capturelib_icon_filter_snow
            ResourceUtils.getString(R.string.capturelib_filter_acqua) -> return R.drawable.capturelib_icon_filter_acqua
            ResourceUtils.getString(R.string.capturelib_filter_illusion) -> return R.drawable.capturelib_icon_filter_illusion
            ResourceUtils.getString(R.string.capturelib_filter_autumn) -> return R.drawable.capturelib_icon_filter_autumn
            // The paris03, paris25, paris24 and paris04 names map to drawables named bali03,
            // bali25, bali24 and bali04.
            ResourceUtils.getString(R.string.capturelib_filter_paris03) -> return R.drawable.capturelib_icon_filter_bali03
            ResourceUtils.getString(R.string.capturelib_filter_lemon) -> return R.drawable.capturelib_icon_filter_lemon
            ResourceUtils.getString(R.string.capturelib_filter_nightingale) -> return R.drawable.capturelib_icon_filter_nightingale
            ResourceUtils.getString(R.string.capturelib_filter_tangerine) -> return R.drawable.capturelib_icon_filter_tangerine
            ResourceUtils.getString(R.string.capturelib_filter_orange) -> return R.drawable.capturelib_icon_filter_orange
            ResourceUtils.getString(R.string.capturelib_filter_spring) -> return R.drawable.capturelib_icon_filter_spring
            ResourceUtils.getString(R.string.capturelib_filter_flower) -> return R.drawable.capturelib_icon_filter_flower
            ResourceUtils.getString(R.string.capturelib_filter_chocolate) -> return R.drawable.capturelib_icon_filter_chocolate
            ResourceUtils.getString(R.string.capturelib_filter_paris25) -> return R.drawable.capturelib_icon_filter_bali25
            ResourceUtils.getString(R.string.capturelib_filter_paris24) -> return R.drawable.capturelib_icon_filter_bali24
            ResourceUtils.getString(R.string.capturelib_filter_paris04) -> return R.drawable.capturelib_icon_filter_bali04
            else -> return R.drawable.capturelib_icon_filter_none
        }
    }

    @JvmStatic
    fun getFilterId(name: String): Int {
        // Ids count up from 30001 in list order until nightingale; lemon, the tenth name, gives
        // 30010, and an unlisted name gives 30001, the same as none.
        when (name) {
            ResourceUtils.getString(R.string.capturelib_filter_none) -> return 30001
            ResourceUtils.getString(R.string.capturelib_filter_maiden) -> return 30002
            ResourceUtils.getString(R.string.capturelib_filter_mori) -> return 30003
            ResourceUtils.getString(R.string.capturelib_filter_silver) -> return 30004
            ResourceUtils.getString(R.string.capturelib_filter_snow) -> return 30005
            ResourceUtils.getString(R.string.capturelib_filter_acqua) -> return 30006
            ResourceUtils.getString(R.string.capturelib_filter_illusion) -> return 30007
            ResourceUtils.getString(R.string.capturelib_filter_autumn) -> return 30008
            ResourceUtils.getString(R.string.capturelib_filter_paris03) -> return 30009
            ResourceUtils.getString(R.string.capturelib_filter_lemon) -> return 30010
            // Nightingale returns 30022, so every entry after it is one lower than its list
            // position would give; chocolate, the sixteenth name, returns 30015, and paris04
            // returns 30018.
            ResourceUtils.getString(R.string.capturelib_filter_nightingale) -> return 30022
            ResourceUtils.getString(R.string.capturelib_filter_tangerine) -> return 30011
            ResourceUtils.getString(R.string.capturelib_filter_orange) -> return 30012
            ResourceUtils.getString(R.string.capturelib_filter_spring) -> return 30013
            ResourceUtils.getString(R.string.capturelib_filter_flower) -> return 30014
            ResourceUtils.getString(R.string.capturelib_filter_chocolate) -> return 30015
            ResourceUtils.getString(R.string.capturelib_filter_paris25) -> return 30016
            ResourceUtils.getString(R.string.capturelib_filter_paris24) -> return 30017
            ResourceUtils.getString(R.string.capturelib_filter_paris04) -> return 30018
            else -> return 30001
        }

    }
}
