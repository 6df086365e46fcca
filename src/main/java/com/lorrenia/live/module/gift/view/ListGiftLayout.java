/*
 * LinearLayout that keeps one child per adapter item and rebuilds all children whenever the
 * adapter is set or reports a change. Children fill the cross axis and wrap along the orientation.
 * Clicks go to an optional ItemClickListener together with the item at that position.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class ListGiftLayout extends LinearLayout {

    private BaseAdapter adapter;
    private DataSetObserver adapterObserver;
    private ItemClickListener itemClickListener;

    public ListGiftLayout(Context context) {
        this(context, null);
    }

    public ListGiftLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unlike GridGiftLayout, a null adapter is rejected, and the children are built at once.
        if (adapter == null) {
            throw new NullPointerException("adapter may not be null");
        }

        if (this.adapter != null && adapterObserver != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }

        this.adapter = adapter;
        adapterObserver = new AdapterDataObserver();
        this.adapter.registerDataSetObserver(adapterObserver);
        clearViews();
        populateViews();
    }

    private void clearViews() {
        removeAllViews();
        invalidate();
    }

    private void populateViews() {
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A null convertView means every rebuild creates fresh views.
            final View view = adapter.getView(i, null, this);
            LayoutParams params;
            // Orientation is read at build time; vertical gives full width and wrapped height,
            // horizontal the reverse.
            if (LinearLayout.VERTICAL == getOrientation()) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            } else {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }

            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        Object item = null;
                        try {
                            item = adapter.getItem(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Unlike the grid, the listener still runs when getItem throws, receiving
                        // a null item.
                        itemClickListener.onItemClick(item, view, position);
                    }
                }
            });
            addView(view, params);
        }
    }

    public interface ItemClickListener<T> {
        void onItemClick(T item, View container, int position);
    }

    /**
     * Any change rebuilds every child; no update is incremental.
     */
    class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            clearViews();
            populateViews();
        }
    }
}
