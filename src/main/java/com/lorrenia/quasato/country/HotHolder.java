/*
 * Holds the text view of a hot-entry row; CountryAdapter sets its name and attaches a click
 * handler that only reports in regions mode.
 */
package com.lorrenia.quasato.country;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.quasato.R;

public class HotHolder extends RecyclerView.ViewHolder {

    TextView textView;

    HotHolder(View view) {
        super(view);
        textView = (TextView) view.findViewById(R.id.txt_regions_hot);

    }
}
