/*
 * Binds a picture-detail info item to a RecyclerView row that reuses the play-detail user info
 * layout. createViewHolder inflates the row, and ButterKnife attaches its UserInfoItemView; bind
 * then hands the item's PictureDetailModel to that view.
 */
package com.lorrenia.quasato.lofter.detail.component;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;
import com.lorrenia.quasato.lofter.detail.model.PictureDetailInfoBean;
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel;
import com.lorrenia.quasato.playdetail.view.UserInfoItemView;

public class PictureDetailInfoBinder extends ItemBinder<PictureDetailInfoBean, PictureDetailInfoBinder.PictureDetailInfoViewHolder> {

    @Override
    protected PictureDetailInfoViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflates with the parent's context; the inflater passed in is not used.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playdetail_info, parent, false);
        return new PictureDetailInfoViewHolder(view);
    }

    @Override
    protected void bind(PictureDetailInfoViewHolder holder, PictureDetailInfoBean item) {
        PictureDetailModel entity = item.model;
        // A null model leaves the view showing whatever it was last bound with.
        if (entity != null) {
            holder.mVUserInfo.setType(1);
            holder.mVUserInfo.setPictureData(entity);
        }
    }

    static class PictureDetailInfoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.v_user_info)
        UserInfoItemView mVUserInfo;

        public PictureDetailInfoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
