/*
 * A ViewPager adapter that builds a plain, centred, white TextView for each filter name and marks
 * the selected one with fake bold. Each page object is the TextView itself, so isViewFromObject
 * compares identity and destroyItem removes that same view.
 */
package com.lorrenia.recorder.recorderlib.ui.filter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The names of the camera filters, one page each; the chosen one is drawn bold.
 */
public class CameraFilterAdapter extends PagerAdapter {

    private final Context context;
    private final String[] filters;
    private String selected;

    public CameraFilterAdapter(Context context, String[] filters, String selected) {
        this.context = context;
        this.filters = filters;
        this.selected = selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    /**
     * Returning POSITION_NONE makes the notifyDataSetChanged in setSelected rebuild every page, so
     * the bold mark moves to the new choice.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return filters.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setText(filters[position]);
        // Names are compared with equals, so a null selection bolds nothing, and a name repeated
        // in the array bolds every copy.
        textView.getPaint().setFakeBoldText(filters[position].equals(selected));
        textView.setTag(position);
        container.addView(textView);
        return textView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return filters[position];
    }
}
