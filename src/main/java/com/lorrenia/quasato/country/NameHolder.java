/*
 * Holds the text view of a country or region row; CountryAdapter sets the name on it and a click
 * handler that reports the selection.
 */
package com.lorrenia.quasato.country;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.quasato.R;

public class NameHolder extends RecyclerView.ViewHolder {

    TextView textView;

    NameHolder(View view) {
        super(view);
        textView = (TextView) view.findViewById(R.id.tv_country_name);

    }
}
