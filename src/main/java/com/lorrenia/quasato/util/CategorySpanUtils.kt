/*
 * Builds clickable hashtag text for categories: each Category becomes a bold "#name " carrying a
 * HashtagSpan that opens its actionUrl through UrlRouter when tapped. buildCategorySpans joins
 * these in list order.
 */
@file:JvmName("CategorySpanUtils")

package com.lorrenia.quasato.util

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.view.View
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.general.bean.Category
import com.lorrenia.quasato.general.view.hashtag.HashtagSpan

fun buildCategorySpans(ctx: Context, categoryList: MutableList<Category>?, normalColorRGB: Int, pressedColorRGB: Int): SpannableStringBuilder {
    // A null or empty list returns this empty builder.
    val categorySequence = SpannableStringBuilder()
    categoryList?.forEach {
        categorySequence.append(buildCategorySpan(ctx, it, normalColorRGB, pressedColorRGB))
    }
    return categorySequence
}

fun buildCategorySpan(ctx: Context, category: Category?, normalColorRGB: Int, pressedColorRGB: Int): SpannableStringBuilder {
    // A null category yields an empty builder and adds nothing. For example, names pop and rock
    // join to "#pop #rock ", each part with its own span.
    return category?.run {
        // The trailing space keeps consecutive tags apart once appended.
        val sourceStr = "#${name} "
        StringUtils.applyClickableSpan(
                SpannableStringBuilder(sourceStr),
                sourceStr,
                Typeface.BOLD,
                HashtagSpan(actionUrl ?: "", object : HashtagSpan.OnTagClickListener {
                    override fun onClick(view: View, tag: String?) {
                        UrlRouter.openUrl(ctx, tag)
                    }
                }, normalColorRGB, pressedColorRGB))
    } ?: SpannableStringBuilder()
}
