/*
 * Caches the title text and the recharge button, which is itself a TextView, for one row of a
 * recharge list.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;

public class RechargeListHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.txt_title)
    public TextView mTxtTitle;

    @BindView(R.id.btn_recharge)
    public TextView mBtnRecharge;

    /**
     * Protected, so it is built only by subclasses or same-package code.
     */
    protected RechargeListHolder(View itemView){
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

}
