/*
 * A generic list adapter that holds a list of items, creates each cell through createItemView and
 * binds it. A cell that implements ItemBinder binds itself; otherwise the adapter's bindItemView
 * runs. Each new cell is tagged with a ViewHolder that caches child-view lookups, and other code
 * reads that tag to update a cell in place. Subclasses either pass a layout resource id or
 * override createItemView, and they override bindItemView to fill the cell.
 */
package com.lorrenia.live.module.gift.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrenia.live.R;

import java.util.ArrayList;
import java.util.List;

public class BaseItemAdapter<T> extends BaseAdapter {
    private final Object lock = new Object();

    private Context context;
    private List<T> items;

    private int resourceId;

    private LayoutInflater inflater;
    /**
     * setData notifies only while this is true, and notifyDataSetChanged sets it back to true.
     */
    private boolean autoNotify = true;

    public BaseItemAdapter(Context context, List<T> list, int resource) {
        this.context = context;
        // A null list becomes an empty one, so getCount never sees null. A non-null list is kept
        // by reference, so later changes to it show up after a notify.
        this.items = list == null ? new ArrayList<T>() : list;
        // A value of 0 means createItemView must be overridden, or it throws.
        resourceId = resource;

        inflater = LayoutInflater.from(context);
    }

    public BaseItemAdapter(Context context, List<T> data) {
        this(context, data, 0);
    }

    /**
     * Replaces the list with the one passed in, by reference, turning null into an empty list.
     */
    public void setData(List<T> data) {
        if (data == null)
            data = new ArrayList<>();
        if (items == null) {
            items = new ArrayList<>(data);
        }
        items = data;
        if (autoNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items move.
        return position;
    }

    public List<T> getData() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // this is required for recycling views
        if (convertView == null) {
            // The holder is created only for a new cell; a recycled cell keeps the holder it was
            // tagged with.
            convertView = createItemView(inflater, position, parent);
            convertView.setTag(R.id.tag_view_holder, new ViewHolder(convertView).setPosition(position));
        }
        // Cells that bind themselves get the item and position directly, and their holder position
        // is not updated.
        if (convertView instanceof ItemBinder) {
            ItemBinder<T> itemBinder = (ItemBinder) convertView;
            itemBinder.bindItem(convertView, getItem(position), position, this);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag(R.id.tag_view_holder);
            if (holder != null) {
                // Updates the recycled holder's position before binding, so it matches the item
                // now shown.
                holder.setPosition(position);
            }
            bindItemView(convertView, getItem(position), holder);
        }
        return convertView;
    }

    protected View createItemView(LayoutInflater inflater, int position, ViewGroup parent) {
        if (resourceId > 0) {
            // attachToRoot false uses the parent only for layout params; the list view adds the
            // cell itself.
            return inflater.inflate(resourceId, parent, false);
        }
        throw new IllegalArgumentException("cannot new item view");
    }

    /**
     * By default, only a TextView cell is filled, with the item's toString(); any other cell is
     * left unchanged. A null item throws here.
     */
    public void bindItemView(View view, T data, ViewHolder holder) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(data.toString());
        }
    }

    public static class ViewHolder {
        public final View itemView;
        private int position;
        private SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View convertView) {
            itemView = convertView;
        }

        /**
         * Looks up each id once per cell, then serves it from the cache. A null result is not
         * treated as a hit, so ids that are not found are looked up again. The unchecked cast
         * means a wrong target type fails at the caller.
         */
        public <E extends View> E findView(int resId) {
            View v = views.get(resId);
            if (v == null) {
                v = itemView.findViewById(resId);
                views.put(resId, v);
            }
            return (E) v;
        }

        /**
         * Returns this so the holder can be created and tagged in one expression.
         */
        public ViewHolder setPosition(int position) {
            this.position = position;
            return this;
        }
    }

    public interface ItemBinder<T> {
        void bindItem(View view, T data, int position, BaseItemAdapter adapter);
    }

    @Override
    public void notifyDataSetChanged() {
        // Besides notifying, it sets autoNotify back to true.
        super.notifyDataSetChanged();
        autoNotify = true;
    }

    public Context getContext() {
        return context;
    }
}
