/*
 * Carries the nine appearance settings that ClassifyView fills from its XML attributes: colours,
 * one background resource ID and a dot flag. It behaves like a value class, with equals, hashCode
 * and toString written out by hand over every field. All fields are mutable and default to zero or
 * false.
 */
package com.lorrenia.quasato.general.view.classifylist.ui

class ClassifyViewStyle(
// 一级分类区域 背景
        var primaryBackground: Int = 0,
        // 一级分类item 背景
        var primaryItemBackground: Int = 0,
        // 一级分类item 是否需要红点
        var primaryItemNeedDot: Boolean = false,
        // 一级分类item文字颜色
        var primaryTextColor: Int = 0,

        // 二级联动区域 背景
        var secondBackground: Int = 0,
        // 二级联动item 背景正常状态
        var secondItemBackgroundNormal: Int = 0,
        // 二级联动item 背景选中状态
        var secondItemBackgroundSelected: Int = 0,
        // 二级联动item 文字颜色正常状态
        var secondItemTextColorNormal: Int = 0,
        // 二级联动item 文字颜色选中状态
        var secondItemTextColorSelected: Int = 0
) {
    /**
     * Two styles are equal only when all nine fields match, and identity is checked first as a
     * shortcut.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClassifyViewStyle) return false

        return primaryBackground == other.primaryBackground &&
                primaryItemBackground == other.primaryItemBackground &&
                primaryItemNeedDot == other.primaryItemNeedDot &&
                primaryTextColor == other.primaryTextColor &&
                secondBackground == other.secondBackground &&
                secondItemBackgroundNormal == other.secondItemBackgroundNormal &&
                secondItemBackgroundSelected == other.secondItemBackgroundSelected &&
                secondItemTextColorNormal == other.secondItemTextColorNormal &&
                secondItemTextColorSelected == other.secondItemTextColorSelected
    }

    /**
     * Folds the fields in declaration order with the usual multiply-by-31 step, counting the
     * boolean as 1 or 0, and Int overflow simply wraps. Example: if every field is zero except
     * primaryItemNeedDot = true, the result is 1 after that step, and six more multiplications
     * give 31^6 = 887503681. Since every field is a var, changing one after the object has been
     * stored in a hash-based collection changes its hash.
     */
    override fun hashCode(): Int {
        var result = primaryBackground
        result = 31 * result + primaryItemBackground
        result = 31 * result + (if (primaryItemNeedDot) 1 else 0)
        result = 31 * result + primaryTextColor
        result = 31 * result + secondBackground
        result = 31 * result + secondItemBackgroundNormal
        result = 31 * result + secondItemBackgroundSelected
        result = 31 * result + secondItemTextColorNormal
        result = 31 * result + secondItemTextColorSelected
        return result
    }

    /**
     * Prints every field by name, in declaration order.
     */
    override fun toString(): String {
        return "ClassifyViewStyleModel(" +
                "primaryBackground=$primaryBackground, " +
                "primaryItemBackground=$primaryItemBackground, " +
                "primaryItemNeedDot=$primaryItemNeedDot, " +
                "primaryTextColor=$primaryTextColor, " +
                "secondBackground=$secondBackground, " +
                "secondItemBackgroundNormal=$secondItemBackgroundNormal, " +
                "secondItemBackgroundSelected=$secondItemBackgroundSelected, " +
                "secondItemTextColorNormal=$secondItemTextColorNormal, " +
                "secondItemTextColorSelected=$secondItemTextColorSelected)"
    }
}
