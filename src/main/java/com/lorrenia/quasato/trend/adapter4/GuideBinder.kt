/*
 * Renders a guide card from TrendGuideViewModel: a title, a description and an action button
 * coloured from the card's colour value. Each bind reports an exposure to the optional
 * GuideListener. It also stores the model as a tag on the action and dismiss views, so the click
 * handlers set up once in createHolder report whichever model is bound now. An action click
 * reports the context, position and card type; a dismiss click hands over the model.
 */
package com.lorrenia.quasato.trend.adapter4

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendGuideViewModel
import com.lorrenia.quasato.trend.card.GuideHolder
import com.quavarex.lego.Component

/**
 * 引导区域
 */
class GuideBinder(val listener: GuideListener? = null) : Component<RecyclerView.ViewHolder, Any>() {

    override fun createViewHolder(group: ViewGroup?): RecyclerView.ViewHolder = createHolder(group!!)

    override fun bindViewHolder(holder: RecyclerView.ViewHolder?, model: Any?) {
        bind(holder as GuideHolder, model as TrendGuideViewModel)
    }

    fun createHolder(parent: ViewGroup): GuideHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_guide, parent, false)
        val holder = GuideHolder(view)
        holder.mActionButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A missing tag, or a tag of another type, gives null, so the click is ignored.
                val model = v.getTag(R.id.key_model) as? TrendGuideViewModel
                model?.let {
                    listener?.onGuideCardClick(v.context, holder.adapterPosition, it.guideCard?.guideCardType)
                }
            }
        })
        holder.mDismissView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val model = v?.getTag(R.id.key_model) as? TrendGuideViewModel
                model?.let {
                    listener?.onGuideDismiss(it)
                }
            }
        })
        return holder
    }

    fun bind(holder: GuideHolder, model: TrendGuideViewModel) {
        // Fires on every bind, including rebinds of the same position, with the card type, or null
        // when guideCard is missing.
        listener?.onGuideCardExposed(holder.adapterPosition, model.guideCard?.guideCardType)
        holder.mActionButton.setTag(R.id.key_model, model)
        holder.mDismissView.setTag(R.id.key_model, model)
        // With no guideCard, the texts and the button background are left as they are.
        model.guideCard?.let {
            holder.mTitleText.text = it.title
            holder.mDescText.text = it.desc
            holder.mActionButton.text = it.btnText
            try {
                // A colour value such as FF5500 becomes #FF5500. A null or malformed value makes
                // parseColor throw, and the catch falls back to the drawable resource.
                val fillColor = Color.parseColor("#${it.btnColor}")
                val roundRadius = ResourceUtils.dpToPxInt(5)
                var gd = GradientDrawable();//创建drawable
                gd.setColor(fillColor)
                gd.cornerRadius = roundRadius.toFloat()
                holder.mActionButton.background = gd
            } catch (e: Exception) {
                holder.mActionButton.setBackgroundResource(R.drawable.bg_invite_button_base_color)
            }
        }
    }

    interface GuideListener {
        fun onGuideCardExposed(position: Int, guideCardType: String?)
        fun onGuideCardClick(context: Context, position: Int, guideCardType: String?)
        fun onGuideDismiss(model: TrendGuideViewModel)
    }
}
