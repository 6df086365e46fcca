/*
 * Turns check-in data into a list item. createViewHolder inflates the item layout into a holder
 * that finds a CheckInAwardView. bindViewHolder then pushes a CheckInViewModel's awards, count and
 * checked flag into that view. A tap listener stored through setCheckInListener is handed to each
 * view as it binds.
 */
package com.lorrenia.quasato.user.checkIn

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.model.CheckInAwardModel
import com.lorrenia.quasato.user.view.CheckInAwardView

class CheckInViewAdapter : Component<CheckInViewAdapter.CheckInViewHolder, CheckInViewAdapter.CheckInViewModel>() {

    private var checkInListener: QuasaToButton.OnTapListener? = null

    override fun createViewHolder(group: ViewGroup): CheckInViewHolder {
        return inflateHolder(group)
    }

    override fun bindViewHolder(holder: CheckInViewHolder, o: CheckInViewModel) {
        bindCheckInView(holder, o)
    }

    fun setCheckInListener(listener: QuasaToButton.OnTapListener) {
        this.checkInListener = listener
    }

    fun bindCheckInView(holder: CheckInViewHolder, model: CheckInViewModel) {
        // Null awards skip setAwardData, so a reused holder keeps the award data from its previous
        // bind.
        model.awards?.let {
            holder.mCheckInView.setAwardData(model.haveChecked, model.checkInCount, it)
        }

        // The button is enabled only while haveChecked is false.
        holder.mCheckInView.setButtonEnable(!model.haveChecked)
        // The listener is applied only when a holder is bound. Holders bound before
        // setCheckInListener get it only on their next bind.
        checkInListener?.let {
            holder.mCheckInView.setCheckInListener(it)
        }
    }

    fun inflateHolder(viewGroup: ViewGroup): CheckInViewHolder {
        val view = LayoutInflater
                .from(viewGroup.context)
                .inflate(R.layout.user_item_check_in_view, viewGroup, false)
        return CheckInViewHolder(view)
    }

    class CheckInViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mCheckInView: CheckInAwardView by findView(R.id.view_check_in)

    }

    class CheckInViewModel {
        @JvmField
        var checkInCount: Int = 0
        @JvmField
        var awards: ArrayList<CheckInAwardModel>? = null
        @JvmField
        var haveChecked: Boolean = false
    }

}
