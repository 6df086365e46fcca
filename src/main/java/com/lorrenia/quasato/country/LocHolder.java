/*
 * Holds the location row's views: CountryAdapter puts the name in textView, attaches the click
 * handler to rootView so the whole row responds, and shows badgeView only when the chosen country
 * equals the located one.
 */
package com.lorrenia.quasato.country;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenia.quasato.R;

public class LocHolder extends RecyclerView.ViewHolder {

    TextView textView;
    LinearLayout rootView;
    TextView badgeView;

    LocHolder(View view) {
        super(view);
        textView = (TextView) view.findViewById(R.id.tv_country_loc);
        badgeView = (TextView) view.findViewById(R.id.tv_loc_and_diy_icon);
        rootView = (LinearLayout) view.findViewById(R.id.root_view);

    }
}
