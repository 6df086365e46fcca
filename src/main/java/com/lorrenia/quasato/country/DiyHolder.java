/*
 * Holds the text view of the chosen-country row, which CountryAdapter fills with a name but gives
 * no click handler.
 */
package com.lorrenia.quasato.country;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.quasato.R;

public class DiyHolder extends RecyclerView.ViewHolder {

    TextView textView;

    DiyHolder(View view) {
        super(view);
        textView = (TextView) view.findViewById(R.id.tv_country_diy);

    }
}
