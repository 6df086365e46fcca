/*
 * Holds the memory option carrying a URL width and a cached width bucket from the screen size.
 */
package com.lorrenia.glidesdk.custom.size

import android.content.Context

import com.bumptech.glide.load.Option

object SizeConfig {

    /**
     * 指定URL的options
     */
    @JvmField
    val urlWidthOption: Option<Int> = Option.memory("com.lorrenia.glidesdk.custom.options.UrlWidth", -1)

    @JvmStatic
    fun getUrlWidthOption(): Option<Int> = urlWidthOption
    /**
     * 指定URL缺省选项
     */
    var defaultWidth: Int = 50
        private set

    private var cachedWidth = 0

    private const val SIZE_SMALL = 100
    private const val SIZE_MEDIUM = 200
    private const val SIZE_LARGE = 480

    /**
     * The size argument is ignored; the first call buckets one third of the screen width, e.g.
     * 1080 px gives 360 and so 480, 2400 px gives 800 and so 720, and caches it.
     */
    fun resolveWidth(context: Context, size: Int): Int {
        return if (cachedWidth == 0) {
            cachedWidth = with(context.resources.displayMetrics) {
                val third = widthPixels / 3
                if (third < 720) 480 else 720
            }
            cachedWidth
        } else {
            cachedWidth
        }
    }
}
