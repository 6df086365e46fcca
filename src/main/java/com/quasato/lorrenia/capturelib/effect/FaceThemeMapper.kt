/*
 * Maps a face theme display name to its drawable icon and to a numeric id by comparing the name
 * with the string resources of ten themes. Both methods list the same names in the same order, so
 * an entry added to one needs its counterpart in the other. A name matching none of them falls
 * back to the original theme in both.
 */
package com.quasato.lorrenia.capturelib.effect

import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.ResourceUtils

object FaceThemeMapper {

    /**
     * JvmStatic lets Java callers use FaceThemeMapper.getFaceThemeIcon without going through
     * INSTANCE.
     */
    @JvmStatic
    fun getFaceThemeIcon(name: String): Int {
        // The branch conditions are not constants, so each ResourceUtils.getString call runs in
        // turn until one equals name, and the first equal string wins.
        when (name) {
            ResourceUtils.getString(R.string.capturelib_facetheme_original) -> return R.drawable.capturelib_icon_facetheme_original
            ResourceUtils.getString(R.string.capturelib_facetheme_default) -> return R.drawable.capturelib_icon_facetheme_default
            ResourceUtils.getString(R.string.capturelib_facetheme_soft) -> return R.drawable.capturelib_icon_facetheme_soft
            ResourceUtils.getString(R.string.capturelib_facetheme_natural) -> return R.drawable.capturelib_icon_facetheme_natural
            ResourceUtils.getString(R.string.capturelib_facetheme_dollface) -> return R.drawable.capturelib_icon_facetheme_dollface
            ResourceUtils.getString(R.string.capturelib_facetheme_pretty) -> return R.drawable.capturelib_icon_facetheme_pretty
            ResourceUtils.getString(R.string.capturelib_facetheme_model) -> return R.drawable.capturelib_icon_facetheme_model
            ResourceUtils.getString(R.string.capturelib_facetheme_lolita) -> return R.drawable.capturelib_icon_facetheme_lolita
            ResourceUtils.getString(R.string.capturelib_facetheme_slim) -> return R.drawable.capturelib_icon_facetheme_slim
            ResourceUtils.getString(R.string.capturelib_facetheme_celebrity) -> return R.drawable.capturelib_icon_facetheme_celebrity
            else -> return R.drawable.capturelib_icon_facetheme_original
        }
    }

    @JvmStatic
    fun getFaceThemeId(name: String): Int {
        // Ids run from 20001 to 20010 in list order; for example, the soft theme's string returns
        // 20003, and an unlisted name returns 20001, the same as original.
        when (name) {
            ResourceUtils.getString(R.string.capturelib_facetheme_original) -> return 20001
            ResourceUtils.getString(R.string.capturelib_facetheme_default) -> return 20002
            ResourceUtils.getString(R.string.capturelib_facetheme_soft) -> return 20003
            ResourceUtils.getString(R.string.capturelib_facetheme_natural) -> return 20004
            ResourceUtils.getString(R.string.capturelib_facetheme_dollface) -> return 20005
            ResourceUtils.getString(R.string.capturelib_facetheme_pretty) -> return 20006
            ResourceUtils.getString(R.string.capturelib_facetheme_model) -> return 20007
            ResourceUtils.getString(R.string.capturelib_facetheme_lolita) -> return 20008
            ResourceUtils.getString(R.string.capturelib_facetheme_slim) -> return 20009
            ResourceUtils.getString(R.string.capturelib_facetheme_celebrity) -> return 20010
            else -> return 20001
        }

    }
}
