package com.lorrenia.quasato.util

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.view.View
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.general.bean.Category
import com.lorrenia.quasato.general.view.hashtag.HashtagSpan
import com.lorrenia.quasato.general.view.hashtag.HashtagTextSpan

/**
 * A null list gives an empty builder. Spans are appended in list order.
 */
fun buildCategorySpans(ctx: Context, categoryList: MutableList<Category>?, normalColorRGB: Int, pressedColorRGB: Int): SpannableStringBuilder {
    val categorySequence = SpannableStringBuilder()
    categoryList?.forEach {
        categorySequence.append(buildCategorySpan(ctx, it, normalColorRGB, pressedColorRGB))
    }
    return categorySequence
}

fun buildCategorySpan(ctx: Context, category: Category?, normalColorRGB: Int, pressedColorRGB: Int): SpannableStringBuilder {
    return category?.run {
        // The trailing space keeps adjacent tags apart, e.g. "#pop #rock ".
        val sourceStr = "#${name} "
        StringUtils.setTypeFace(
                StringUtils.setClickableSpan(
                        SpannableStringBuilder(sourceStr),
                        sourceStr,
                        HashtagTextSpan(actionUrl ?: "", object : HashtagSpan.OnTagClickListener {
                            override fun onClick(v: View, url: String) {
                                UrlRouter.openUrl(ctx, url)
                            }
                        }, normalColorRGB, pressedColorRGB)
                ),
                sourceStr,
                Typeface.BOLD)
    } ?: SpannableStringBuilder()
}
