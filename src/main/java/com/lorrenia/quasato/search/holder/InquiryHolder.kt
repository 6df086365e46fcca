/*
 * Switches an inquiry row between two layouts based on model.acceded. Until the model is acceded,
 * the row shows the label image, the prompt text and both buttons. After that, it shows only the
 * marker image and the summary. The buttons are public, so code outside the holder can attach
 * their click handling.
 */
package com.lorrenia.quasato.search.holder

import android.support.constraint.Group
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendAdultViewModel

class InquiryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val actionGroup by lazy { itemView.findViewById<Group>(R.id.grp_action)!! }
    private val markerImage by lazy { itemView.findViewById<ImageView>(R.id.img_marker)!! }
    private val inquiryImage by lazy { itemView.findViewById<ImageView>(R.id.img_inquiry_label)!! }
    private val primaryText by lazy { itemView.findViewById<TextView>(R.id.txt_primary)!! }
    private val summaryText by lazy { itemView.findViewById<TextView>(R.id.txt_summary)!! }
    val btnNegative by lazy { itemView.findViewById<Button>(R.id.btn_negative)!! }
    val btnPositive by lazy { itemView.findViewById<Button>(R.id.btn_positive)!! }

    fun bind(model: TrendAdultViewModel) {
        // Each branch sets all seven views, so a recycled row never mixes the two states;
        // actionGroup is a ConstraintLayout Group, and its visibility also applies to the views it
        // references.
        if (!model.acceded) {
            actionGroup.visibility = View.VISIBLE
            inquiryImage.visibility = View.VISIBLE
            btnNegative.visibility = View.VISIBLE
            btnPositive.visibility = View.VISIBLE
            primaryText.visibility = View.VISIBLE
            markerImage.visibility = View.GONE
            summaryText.visibility = View.GONE
        } else {
            inquiryImage.visibility = View.GONE
            btnNegative.visibility = View.GONE
            btnPositive.visibility = View.GONE
            primaryText.visibility = View.GONE
            actionGroup.visibility = View.GONE
            markerImage.visibility = View.VISIBLE
            summaryText.visibility = View.VISIBLE
        }
    }
}
