/*
 * Holds one language row's views for a RecyclerView: ButterKnife binds the text view and radio
 * button by id from the item view, and the language field keeps the row's LanguageEntity.
 */
package com.lorrenia.quasato.language.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.language.bean.LanguageEntity;

public class LanguageHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.text_view)
    public TextView textView;
    @BindView(R.id.radio_button)
    public RadioButton radioButton;
    public LanguageEntity language;

    public LanguageHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
