package com.lorrenia.quasato.util

import android.content.Context
import java.util.Calendar

/**
 * Reads a birthday as the app stores it ("YYYYMMDD") or shows it ("YYYY.M.D") and gives the texts
 * the profile shows for it.
 */
object BirthdayUtils {

    private fun parse(birthday: String?): IntArray? {
        val text = birthday?.trim()?.split(" ")?.firstOrNull() ?: return null
        return try {
            if (text.length == 8 && text.all { it.isDigit() }) {
                intArrayOf(text.substring(0, 4).toInt(), text.substring(4, 6).toInt(), text.substring(6, 8).toInt())
            } else {
                val parts = text.split('.', '-', '/')
                if (parts.size != 3) null else intArrayOf(parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
            }
        } catch (e: NumberFormatException) {
            null
        }
    }

    /** The birthday as "YYYY.MM.DD", or "" when it can't be read. */
    @JvmStatic
    fun format(birthday: String?, context: Context?): String {
        val date = parse(birthday) ?: return ""
        return String.format("%d.%02d.%02d", date[0], date[1], date[2])
    }

    /** The age the birthday gives today, in brackets ("(25)"), or "" when it can't be read. */
    @JvmStatic
    fun getBirthdayText(birthday: String?, context: Context?): String {
        val date = parse(birthday) ?: return ""
        val today = Calendar.getInstance()
        var age = today.get(Calendar.YEAR) - date[0]
        val month = today.get(Calendar.MONTH) + 1
        if (month < date[1] || (month == date[1] && today.get(Calendar.DAY_OF_MONTH) < date[2])) {
            age--
        }
        return if (age < 0) "" else "($age)"
    }
}
