/*
 * Plain holder for rows whose adapter reads views straight from itemView; it declares no bound
 * fields of its own.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class ItemViewHolder extends RecyclerView.ViewHolder {


    public ItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
