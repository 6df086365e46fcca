/*
 * Parses a local SVGA animation file with one SVGAParser shared app-wide and built on the
 * application context. A missing path or a non-file reports onError at once; otherwise the file's
 * stream goes to the parser.
 */
package com.lorrenia.live.module.gift.svga

import android.annotation.SuppressLint
import com.opensource.svgaplayer.SVGAParser
import com.lorrenia.framework.App
import java.io.File
import java.io.FileInputStream

object SvgaLoader {
    @SuppressLint("StaticFieldLeak")
    private val svgaParser: SVGAParser

    init {
        svgaParser = SVGAParser(App.INSTANCE)
    }


    fun parseFile(filePath: String, callback: SVGAParser.ParseCompletion) {
        val file = File(filePath)
        if (!file.exists() || file.isFile == false) {
            callback.onError()
        } else {
            val fileIS = FileInputStream(file)
            svgaParser.parse(fileIS, "", callback)
        }
    }

}
