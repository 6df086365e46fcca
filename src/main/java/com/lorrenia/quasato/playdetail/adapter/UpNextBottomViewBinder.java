/*
 * Binds the footer row of the up-next list, whose text switches between a fold label and a
 * show-more label depending on whether the list is fully shown. Taps on the row go to the listener
 * along with the row's current adapter position and the footer bean it was bound with. bind casts
 * the holder and item for bindItem, and createViewHolder inflates the row through newViewHolder.
 */
package com.lorrenia.quasato.playdetail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;

public class UpNextBottomViewBinder extends ItemBinder {
    public UpNextBottomClickListener listener;

    @Override
    protected void bind(RecyclerView.ViewHolder holder, Object item) {
        bindItem((UpNextBottomViewHolder) holder, (UpNextFooterBean) item);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return newViewHolder(inflater, parent);
    }

    public UpNextBottomViewBinder(UpNextBottomClickListener upNextBottomClickCallback) {
        this.listener = upNextBottomClickCallback;
    }

    protected UpNextBottomViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
        LayoutInflater inflater1 = LayoutInflater.from(parent.getContext());
        View normalView = inflater1.inflate(R.layout.item_play_up_next_bottom, parent, false);
        return new UpNextBottomViewHolder(normalView);
    }

    protected void bindItem(final UpNextBottomViewHolder holder, final UpNextFooterBean bean) {
        // allShown is set by UpNextManager when it builds the list; true means every recording is
        // already listed.
        if (bean.allShown) {
            holder.title.setText(R.string.item_play_up_next_bottom_fold);
        } else {
            holder.title.setText(R.string.item_play_up_next_bottom_more);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up when the tap happens rather than captured at bind
                // time, because rows can move after binding. A -1 result drops the tap.
                int position = getPosition(holder);
                if (position != -1) {
                    UpNextBottomViewBinder.this.listener.onBottomClick(position, bean);
                }
            }
        });
    }

    class UpNextBottomViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        public TextView title;

        UpNextBottomViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface UpNextBottomClickListener {
        void onBottomClick(int position, UpNextFooterBean bean);
    }

}
