/*
 * Renders a single title row in a RecyclerView list through the lego Component contract:
 * createViewHolder inflates the row and caches its title TextView, and bindViewHolder hands each
 * model to bindItem, which writes the title. Because bindViewHolder casts both arguments, this
 * component must only be paired with SeparatorItem models and with holders it created itself.
 */
package com.lorrenia.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavarex.lego.Component;
import com.lorrenia.common.R;
import com.lorrenia.common.component.StickySepComponent;
import com.lorrenia.framework.utils.ResourceUtils;

/**
 * 一个简单的分割线
 */
public class SeparatorAdapter extends Component {

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object model) {
        // A mismatched holder or model fails here with ClassCastException instead of binding.
        bindItem((SeparatorViewHolder) viewHolder, (SeparatorItem) model);
    }

    public SeparatorViewHolder createViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_share_to_friend_sep, viewGroup, false);
        return new SeparatorViewHolder(view);
    }

    public void bindItem(SeparatorViewHolder viewHolder, SeparatorItem model) {
        // Only right-to-left layouts change the text direction and alignment; otherwise the
        // layout's own settings stand.
        if (ResourceUtils.isRtl()) {
            viewHolder.titleView.setTextDirection(View.TEXT_DIRECTION_RTL);
            viewHolder.titleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
        viewHolder.titleView.setText(model.title);
    }

    /**
     * The component a list's sticky container pins: the section title row of StickySepComponent.
     */
    public Component createStickyHeader() {
        return new StickySepComponent();
    }

    public static class SeparatorItem {
        public String title;
        /** The item's key in lists (see the lego CommonModelFactory). */
        public Object id;

        public SeparatorItem() {
        }

        /**
         * The title doubles as the list key, so two separators with the same title share an id.
         */
        public SeparatorItem(String title) {
            this.title = title;
            this.id = title;
        }

    }

    public static class SeparatorViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public SeparatorViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

}
