/*
 * Renders the first-run language choices as cards and reports the chosen code after a bounce
 * animation. Binding stores the model on the holder and derives the label from the language name.
 * The click listener, attached once per holder, reads that stored model, saves the name's display
 * part to AppPreferences, marks the label selected and waits for the bounce to end.
 */
package com.lorrenia.quasato.user.adapter

import android.animation.Animator
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.common.utils.ViewBounceAnimator
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R

class NuxLanguageAdapter(val listener: LanguageSelectListener) : Component<RecyclerView.ViewHolder, NuxLanguageAdapter.NuxLanguageModel>() {

    class NuxLanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mCardView: RelativeLayout by bindView(R.id.card_root)
        val mLanguageText: TextView by bindView(R.id.select_language_item_tv)
        /**
         * Set in bindItem and read by the click listener, so a holder must be bound before it can
         * be clicked.
         */
        lateinit var model: NuxLanguageModel
    }

    interface LanguageSelectListener {
        fun onLanguageSelected(code: String?)
    }

    data class NuxLanguageModel(
        @JvmField var code: String?,
        @JvmField var name: String?,
        @JvmField var backText: String?,
        @JvmField val background: Int
    )

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, model: NuxLanguageModel) {
        bindItem(holder as NuxLanguageViewHolder, model)
    }

    private fun bindItem(holder: NuxLanguageViewHolder, model: NuxLanguageModel) {
        holder.model = model
        model.name?.let {
            val showLanguage = it.substringBefore("(").trim()
            // The bracketed part is used only when ResourceUtils reports no render difference
            // between the untrimmed prefix and its trimmed form, and "(" comes before ")". For
            // example, "Español (Spanish)" passing the check shows "Spanish", while a name with no
            // "(" fails the range test and is shown whole.
            if (!ResourceUtils.isTextRenderDifferent(it.substringBefore("("), showLanguage) && it.indexOf("(") in 0 until it.indexOf(")")) {
                val text = it.substring(it.indexOf("(") + 1, it.indexOf(")"))
                holder.mLanguageText.text = text
            } else {
                holder.mLanguageText.text = it.substringBefore("(")
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_nux_language, parent, false)
        val holder = NuxLanguageViewHolder(view)
        holder.mCardView.setOnClickListener {
            holder.model.name?.let {
                // Keeps the text before "(" untrimmed: "Español (Spanish)" saves "Español ", and a
                // name with no "(" is saved whole.
                AppPreferences.settingLanguageShowName = it.substringBefore("(", it)
            }
            holder.mLanguageText.setBackgroundResource(R.drawable.icon_choose_language_select)
            ViewBounceAnimator.animateBounce(holder.mCardView, object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Reads the code when the animation ends, from the model bound at that moment.
                    listener.onLanguageSelected(holder.model.code)
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            })

        }
        return holder
    }
}
