package com.quavarex.griffin

import java.util.regex.Pattern

/**
 * One entry of the route table: a regular expression matched against a link's path
 * ("/" + host + path, plus "?" + query when there is one; for `sm://songdetail/?songId=1` that is
 * "/songdetail/?songId=1"), and what the link opens: an activity class, another path (redirect),
 * or, for a route with neither, the first of its child routes that matches the rest of the path.
 *
 * Named groups `(?<name>...)` may use any word characters (`request_user_id`); the value each
 * captures is handed to the opened activity as a string extra under its name.
 */
class Route private constructor(val pattern: String, val target: Class<*>?, val redirect: String?) {

    constructor(pattern: String) : this(pattern, null, null)

    constructor(pattern: String, target: Class<*>) : this(pattern, target, null)

    constructor(pattern: String, redirect: String) : this(pattern, null, redirect)

    private val groupNames = ArrayList<Pair<String, Int>>()

    internal val regex: Pattern = Pattern.compile(stripGroupNames(pattern))

    private val children: MutableList<Route> = ArrayList()

    fun getChildren(): MutableList<Route>? = children

    /**
     * The named groups' values, or null when the path does not match. [end] receives the end of
     * the match, where the child routes continue.
     */
    internal fun match(path: String, end: IntArray): Map<String, String>? {
        val matcher = regex.matcher(path)
        if (!matcher.find()) return null
        end[0] = matcher.end()
        val values = HashMap<String, String>()
        for ((name, group) in groupNames) {
            matcher.group(group)?.let { values[name] = it }
        }
        return values
    }

    /**
     * Turns each `(?<name>` into a plain group and remembers the name with its group number, since
     * java.util.regex allows only letters and digits in group names.
     */
    private fun stripGroupNames(source: String): String {
        val out = StringBuilder()
        var group = 0
        var inClass = false
        var i = 0
        while (i < source.length) {
            val ch = source[i]
            when {
                ch == '\\' && i + 1 < source.length -> {
                    out.append(ch).append(source[i + 1]); i += 2; continue
                }
                inClass -> if (ch == ']') inClass = false
                ch == '[' -> inClass = true
                ch == '(' -> {
                    val named = Regex("^\\(\\?<([A-Za-z_][A-Za-z0-9_]*)>").find(source.substring(i))
                    if (named != null) {
                        group++
                        groupNames.add(named.groupValues[1] to group)
                        out.append('(')
                        i += named.value.length
                        continue
                    }
                    if (!source.startsWith("(?", i)) group++
                }
            }
            out.append(ch)
            i++
        }
        return out.toString()
    }

    override fun toString(): String = "Route($pattern -> ${target?.name ?: redirect ?: children})"
}
