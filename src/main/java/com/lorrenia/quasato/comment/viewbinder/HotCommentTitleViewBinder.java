/*
 * Binds the hot-comments header, which has one text view showing a pluralised count. That view is
 * hidden when the count is 0 or negative. Holders are created without listeners, so the row only
 * displays.
 */
package com.lorrenia.quasato.comment.viewbinder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.comment.model.HotCommentTitleBean;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;

public class HotCommentTitleViewBinder extends ItemBinder {

    @Override
    protected void bind(RecyclerView.ViewHolder v, Object o) {
        bindTitle((CommentTitleHolder) v, (HotCommentTitleBean) o);
    }

    @Override
    protected CommentTitleHolder createViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return createHolder(inflater, viewGroup);
    }

    protected CommentTitleHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        final View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_detail_hot_comment_title, parent, false);
        return new CommentTitleHolder(normalView);
    }

    protected void bindTitle(CommentTitleHolder holder, HotCommentTitleBean item) {
        // Hidden for counts of 0 or less, such as 0 or -1; the text below is set either way.
        if (item.getCommentCount() <= 0) {
            holder.tvNum.setVisibility(View.GONE);
        } else {
            holder.tvNum.setVisibility(View.VISIBLE);
        }
        String content = ResourceUtils.getQuantityString(R.plurals.comment_hot_title_item_num, item.getCommentCount());
        holder.tvNum.setText(content);
    }

    /**
     * Separate from CommentTitleViewBinder's holder of the same name; it binds only the count
     * view.
     */
    static class CommentTitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_comment_hot_num) TextView tvNum;

        public CommentTitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
