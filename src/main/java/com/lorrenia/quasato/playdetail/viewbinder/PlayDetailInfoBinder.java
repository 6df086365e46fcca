/*
 * Binds a play-detail list row to a user info view. createViewHolder inflates the row and binds
 * its single UserInfoItemView, and bind casts the generic holder and data, then passes the item's
 * media entity and trend log to that view.
 */
package com.lorrenia.quasato.playdetail.viewbinder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;
import com.lorrenia.quasato.playdetail.adapter.PlayDetailItem;
import com.lorrenia.quasato.playdetail.view.UserInfoItemView;
import com.lorrenia.quasato.player.PlaybackMedia;

public class PlayDetailInfoBinder extends ItemBinder {
  private Activity activity;

  public PlayDetailInfoBinder(Activity mActivity) {
    activity = mActivity;
  }

  protected PlayDetailInfoViewHolder createViewHolder(
      LayoutInflater inflater, ViewGroup parent) {

    // The layout comes from the parent's context, not the passed inflater, and attachToRoot is
    // false because RecyclerView adds the row itself.
    View root = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_playdetail_info, parent, false);

    return new PlayDetailInfoViewHolder(root);
  }

  @Override protected void bind(RecyclerView.ViewHolder holder, Object data) {
    bindInfo((PlayDetailInfoViewHolder) holder, (PlayDetailItem) data);
  }

  protected void bindInfo(PlayDetailInfoViewHolder holder, PlayDetailItem bean) {

    PlaybackMedia item = bean.mediaEntity;
    // A row with a null mediaEntity is left untouched, so a recycled holder keeps what its last
    // item showed.
    if (item != null) {
      // setType(0) runs before setData on every bind, so a reused view always gets its type reset
      // first.
      holder.mVUserInfo.setType(0);
      holder.mVUserInfo.setData(item, bean.trendLog);
    }
  }

  static class PlayDetailInfoViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_user_info)
     UserInfoItemView mVUserInfo;

    public PlayDetailInfoViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
