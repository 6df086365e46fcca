/*
 * Holds the text view of an alphabetical section header, which CountryAdapter fills with a letter
 * or "#".
 */
package com.lorrenia.quasato.country;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.quasato.R;

public class LetterHolder extends RecyclerView.ViewHolder {

    TextView textView;

    LetterHolder(View view) {
        super(view);
        textView = (TextView) view.findViewById(R.id.tv_country_letter);

    }
}
