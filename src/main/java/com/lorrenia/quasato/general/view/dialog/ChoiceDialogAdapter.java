/*
 * Turns choice labels into ChoiceItem rows and serves them to a list as TextView rows built in
 * code. The label-array and resource constructors use each label's index as its action, and the
 * resource constructor gives every row the same color. getView reuses a TextView row when the list
 * offers one. A row whose color is 0 falls back to the text colors taken from the first row
 * createRow built.
 */
package com.lorrenia.quasato.general.view.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a choice dialog (a menu of actions shown by STBaseDialogView), one centered label per
 * row, from labels, from a string array resource in one color, or from ChoiceItems.
 */
public class ChoiceDialogAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChoiceItem> items = new ArrayList<>();
    private ColorStateList defaultTextColors;

    public ChoiceDialogAdapter(String[] labels, Context context) {
        this.context = context;
        for (int i = 0; i < labels.length; i++) {
            // Color 0 marks the row for the default text colors; e.g. labels {"Copy", "Delete"}
            // give actions 0 and 1.
            items.add(new ChoiceItem(labels[i], 0, i));
        }
    }

    public ChoiceDialogAdapter(List<ChoiceItem> items, Context context) {
        this.context = context;
        // The items are copied into this adapter's own list, so later adds or removes on the
        // caller's list are not seen here.
        this.items.addAll(items);
    }

    public ChoiceDialogAdapter(int arrayRes, int colorRes, Context context) {
        this.context = context;
        String[] labels = context.getResources().getStringArray(arrayRes);
        // A color that resolves to 0 (fully transparent) is treated by getView as no color at all.
        int color = context.getResources().getColor(colorRes);
        for (int i = 0; i < labels.length; i++) {
            items.add(new ChoiceItem(labels[i], color, i));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChoiceItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView can be reused, since every row this adapter builds is one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : createRow();
        ChoiceItem item = items.get(position);
        view.setText(item.text);
        if (item.color != 0) {
            view.setTextColor(item.color);
        } else if (defaultTextColors != null) {
            view.setTextColor(defaultTextColors);
        }
        return view;
    }

    private TextView createRow() {
        TextView view = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // A 48dp row height; e.g. a density of 2.0 gives 96 px.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The colors are taken once, from a fresh TextView before any color was set on it.
        if (defaultTextColors == null) {
            defaultTextColors = view.getTextColors();
        }
        return view;
    }
}
