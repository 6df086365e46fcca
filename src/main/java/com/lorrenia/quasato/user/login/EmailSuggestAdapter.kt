/*
 * Drives an email autocomplete list in which items holds domain suffixes. SuggestFilter turns the
 * typed text into full addresses, and the result replaces the suggestions list. getView, getCount
 * and getItem read only suggestions, not the ArrayAdapter's own items, so nothing shows until a
 * filter pass publishes results. performFiltering builds the candidate list, and publishResults
 * swaps it in and notifies the view.
 */
package com.lorrenia.quasato.user.login

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

/**
 * 邮箱自动补全适配器
 *
 * 根据已经输入的前缀来推断常用后缀
 *
 */
class EmailSuggestAdapter(
    context: Context,
    private val viewResourceId: Int,
    private val items: Array<String>
) : ArrayAdapter<String>(context, viewResourceId, items) {

    /**
     * Starts empty, so getCount is 0 until the first non-empty filter result replaces this list.
     */
    private var suggestions = ArrayList<String>()
    private val filter = SuggestFilter()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(parent.context).inflate(viewResourceId, parent, false)
        }
        val customer = suggestions[position]
        // Only TextView rows get their text and alignment set; any other inflated view is returned
        // unchanged.
        if (view is TextView) {
            view.textDirection = View.TEXT_DIRECTION_LOCALE
            view.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            view.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            view.text = customer
        }
        return view!!
    }

    override fun getCount(): Int {
        return suggestions.size
    }

    override fun getFilter(): Filter {
        return filter
    }

    override fun getItem(position: Int): String {
        // An index past the current suggestions yields an empty string instead of throwing.
        return if (suggestions.size <= position) {
            ""
        } else {
            suggestions[position]
        }
    }

    private inner class SuggestFilter : Filter() {

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults: FilterResults
            // Null or empty input yields results with no values and count 0, which publishResults
            // ignores, so the previous suggestions stay shown.
            if (constraint == null || constraint.isEmpty()) {
                filterResults = FilterResults()
            } else {
                val input = constraint.toString()
                val output = ArrayList<String>()
                items.forEach {
                    if (input.contains("@")) {
                        if (input[input.length - 1] == '@') {
                            output.add(input + it)
                        } else {
                            // Keep only the suffixes that start with the typed domain part
                            val splitList = input.split("@")
                            // Only the text between the first and second '@' is matched; the typed
                            // part is lowercased, but the suffix is compared as stored.
                            if (it.startsWith(splitList[1].toLowerCase())) {
                                output.add(splitList[0] + '@' + it)
                            }
                        }
                    } else {
                        output.add(input + '@' + it)
                    }
                }
                filterResults = FilterResults()
                filterResults.values = output
                filterResults.count = output.size
            }
            return filterResults
        }

        override fun convertResultToString(resultValue: Any?): CharSequence {
            return resultValue as String
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Empty results are skipped, so the list keeps its last non-empty suggestions rather
            // than clearing.
            if (results != null && results.values is ArrayList<*> && results.count > 0) {
                suggestions.clear()
                suggestions = results.values as ArrayList<String>
                notifyDataSetChanged()
            }
        }
    }
}
