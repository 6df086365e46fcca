package com.lorrenia.common.view;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lorrenia.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu of text items shown under an anchor (the "more" buttons of toolbars). Item
 * clicks reach the {@link android.widget.AdapterView.OnItemClickListener} with the item's
 * position.
 */
public class ListPopup extends ListPopupWindow {

    /** One menu entry. */
    public static class ListPopupItem {
        public String text;

        public ListPopupItem() {
        }

        public ListPopupItem(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text == null ? "" : text;
        }
    }

    private final List<ListPopupItem> items = new ArrayList<>();
    private final ArrayAdapter<ListPopupItem> adapter;
    private final Context context;

    public ListPopup(Context context) {
        super(context);
        this.context = context;
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        setAdapter(adapter);
        setModal(true);
        setContentWidth(context.getResources().getDimensionPixelSize(R.dimen.common_list_popup_width));
    }

    public void addItem(ListPopupItem item) {
        items.add(item);
        adapter.notifyDataSetChanged();
    }

    public List<ListPopupItem> getItems() {
        return items;
    }

    /** Changes the text of the item at {@code position}. */
    public void setItemText(int position, String text) {
        items.get(position).text = text;
        adapter.notifyDataSetChanged();
    }

    /** Shows the menu under {@code anchor}, as {@link #show(View)}. */
    public void showAsDropDown(View anchor) {
        show(anchor);
    }

    /** Shows the menu under {@code anchor}. */
    public void show(View anchor) {
        setAnchorView(anchor);
        show();
    }
}
