/*
 * Registers a single ItemComponent with the ComponentAdapter, so the rows it draws are ItemModels,
 * each inflated from common_item_text with the model's text put into its tv_content view. The
 * holder looks that view up once, and each bind only sets the text.
 */
package com.lorrenia.common.view.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.common.R;
import com.quavarex.lego.Component;
import com.quavarex.lego.ComponentAdapter;

/**
 * A list of plain text rows ({@link ItemComponent.ItemModel}).
 */
public class ListItemAdapter extends ComponentAdapter {

    public ListItemAdapter() {
        addComponent(new ItemComponent());
    }

    /** Draws one text row. */
    public static class ItemComponent extends Component<ItemComponent.ItemViewHolder, ItemComponent.ItemModel> {

        @Override
        public ItemViewHolder createViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
            // only so the layout's params are resolved.
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_text, parent, false));
        }

        @Override
        public void bindViewHolder(ItemViewHolder viewHolder, ItemModel dataModel) {
            // A null text leaves the row blank, since TextView shows null as empty.
            viewHolder.text.setText(dataModel.text);
        }

        /** A row: {@link #id} is its key in the list. */
        public static class ItemModel {
            public Object id;
            public String text;

            public ItemModel(Object id, String text) {
                this.id = id;
                this.text = text;
            }
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView text;

            public ItemViewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }
    }
}
