/*
 * Binds a single list row that reports connection status, built as a Component. createViewHolder
 * inflates the row layout, and bindViewHolder reads ConnectionStateModel.state to toggle the
 * spinner and the message text. Only state 1 shows the success text with the spinner hidden; every
 * other value shows the connecting text with the spinner visible.
 */
package com.lorrenia.chatlib.connection

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView

class ConnectionStateAdapter : Component<ConnectionStateAdapter.ConnectionStateViewHolder, ConnectionStateAdapter.ConnectionStateModel>() {


    override fun createViewHolder(parent: ViewGroup): ConnectionStateViewHolder {
        // attachToRoot is false, so the list adds the view itself.
        return ConnectionStateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_connection_state, parent, false))
    }

    override fun bindViewHolder(holder: ConnectionStateViewHolder, model: ConnectionStateModel) {
        when (model.state) {
            // 1: connected
            1 -> {
                holder.progressBar.visibility = View.GONE
                holder.tvContent.text = ResourceUtils.getString(R.string.chatlib_connect_success)
            }
            else -> {
                holder.progressBar.visibility = View.VISIBLE
                holder.tvContent.text = ResourceUtils.getString(R.string.chatlib_connecting)
            }
        }
    }

    class ConnectionStateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressBar: ProgressBar by bindView(R.id.progress_bar)

        val tvContent: TextView by bindView(R.id.tv_content)

    }

    class ConnectionStateModel {
        val indexKey = "connection_state_index"
        /**
         * The default is not 1, so a new model renders as connecting until state is set to 1.
         */
        var state: Int = 151
    }

    companion object {

    }
}
