/*
 * Orders strings by their first character alone, case-insensitively, placing initials A–Z before
 * every other initial.
 */
package com.lorrenia.quasato.country

/**
 * Sorts names starting with a latin letter before all others.
 */
class CountryNameComparator : Comparator<String> {
    override fun compare(o1: String, o2: String) = compareNames(o1, o2)

    /**
     * Empty strings throw on index 0; "brazil" vs "Chad" gives 'B' - 'C' = -1, "Éire" sorts after
     * "Zambia", and names sharing an initial compare as 0.
     */
    fun compareNames(o1: String, o2: String): Int {
        val c1 = Character.toUpperCase(o1[0])
        val c2 = Character.toUpperCase(o2[0])

        val c1IsOther = c1 < 'A' || c1 > 'Z'
        val c2IsOther = c2 < 'A' || c2 > 'Z'

        return when {
            c1IsOther && !c2IsOther -> 1
            !c1IsOther && c2IsOther -> -1
            else -> c1 - c2
        }
    }
}
